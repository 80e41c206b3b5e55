/*
 * Shows a job's change log in a RecyclerView. Each row gets a time line, an icon chosen by log
 * type, and a tap that opens the job's detail screen when the entry is readable. Binding also
 * collects identity ids and private keys: always the signer's, and for customer and assignee
 * entries the other person's too. It then asks FleetManager for their personal info through a
 * PersonalInfoLoadListener tied to the holder. Holders are reused, so each bind resets the title,
 * clickability, icon and key map before filling them again.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.talvolia.activities.JobDetailActivity;
import com.talvolia.datamodel.BWJobLog;
import com.talvolia.datamodel.BWJobLogIdentityHuman;
import com.hach.fleet.R;
import com.mivaren.context.FleetManager;

import androidx.core.content.ContextCompat;
import app.fleet2.JobListManager;
import app.fleet2.OrganizationService;
import app.fleet2.PersonalInfoLoadHandler;
import app.fleet2.ServiceFactory;
import app.util.TypefaceCache;

import java.util.ArrayList;
import java.util.HashMap;

public final class JobLogAdapter extends ListAdapter {
    /**
     * Rows match on log id alone.
     */
    public static final DiffUtil.ItemCallback DIFF_CALLBACK = new DiffUtil.ItemCallback() {
        @Override
        public boolean areItemsTheSame(Object _oldItem, Object _newItem) {
            BWJobLog oldItem = (BWJobLog)_oldItem;
            BWJobLog newItem = (BWJobLog)_newItem;

            boolean result = (oldItem.getId() == newItem.getId());

            return result;
        }

        @Override
        public boolean areContentsTheSame(Object _oldItem, Object _newItem) {
            BWJobLog oldItem = (BWJobLog)_oldItem;
            BWJobLog newItem = (BWJobLog)_newItem;

            // Contents are also compared by id only, so an entry whose id is unchanged counts as
            // unchanged and is not rebound after a diff.
            boolean result = (oldItem.getId() == newItem.getId());

            return result;
        }
    };

    public JobLogAdapter() {
        super(DIFF_CALLBACK);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated without a parent, so the view is not attached here; RecyclerView attaches it
        // itself.
        View itemView = inflater.inflate(R.layout.job_log_item, null);
        JobLogViewHolder holder = new JobLogViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
        JobLogViewHolder holder = (JobLogViewHolder)_holder;
        BWJobLog item = (BWJobLog) getItem(position);

        // The tap handler reads this field, so it always opens the entry bound most recently.
        holder.item = item;

        // Clears any title left over from the item this holder showed before.
        holder.titleView.setText(null);

        // Next, the setup the main text display
        String itemTime = item.getTimeString(holder.context);
        holder.textView.setText(itemTime);

        // The constructor's setOnClickListener made the row clickable. This bind turns clicking
        // off again for unreadable entries and swaps the clickable background for plain white.
        if (item.isReadable(holder.context)) {
            holder.disclosureView.setVisibility(View.VISIBLE);
            holder.itemView.setClickable(true);
            holder.itemView.setBackground(ContextCompat.getDrawable(holder.context, R.drawable.clickable_white_gray));
        } else {
            holder.disclosureView.setVisibility(View.INVISIBLE);
            holder.itemView.setClickable(false);
            holder.itemView.setBackground(ContextCompat.getDrawable(holder.context, R.color.white));
        }

        // Finally, setup the icon for the item
        long afterId = 0;
        // An afterId of 0 with no keys means there is no second person. Only the identity cases
        // below fill these values.
        ArrayList afterPrivateKeys = new ArrayList<>();

        // Types with no case keep 0, which clears the icon below.
        int iconId = 0;
        switch (item.getType()) {
            case _create_:
                iconId = R.drawable.ic_job_log_create;
                break;
            case _addDueDate_:
                iconId = R.drawable.ic_job_log_add_due_date;
                break;
            case _addStartTime_:
                iconId = R.drawable.ic_job_log_add_start_time;
                break;
            case _addEndTime_:
                iconId = R.drawable.ic_job_log_add_end_time;
                break;
            case _addStartTimeEstimate_:
                iconId = R.drawable.ic_job_log_add_start_time_estimate;
                break;
            case _addEndTimeEstimate_:
                iconId = R.drawable.ic_job_log_add_end_time_estimate;
                break;
            case _addComment_:
                iconId = R.drawable.ic_job_log_add_comment;
                break;
            case _addCustomer_: {
                // Customer and assignee add and change entries are cast to BWJobLogIdentityHuman,
                // and their after id and after keys are read.
                BWJobLogIdentityHuman itemHuman = (BWJobLogIdentityHuman) item;
                afterId = itemHuman.getAfterId();
                afterPrivateKeys.addAll(itemHuman.getAfterPrivateKeys());
                iconId = R.drawable.ic_job_log_add_customer;
                break;
            }
            case _addAssignee_: {
                BWJobLogIdentityHuman itemHuman = (BWJobLogIdentityHuman) item;
                afterId = itemHuman.getAfterId();
                afterPrivateKeys.addAll(itemHuman.getAfterPrivateKeys());
                iconId = R.drawable.ic_job_log_add_assignee;
                break;
            }
            case _removeAssignee_: {
                BWJobLogIdentityHuman itemHuman = (BWJobLogIdentityHuman) item;
                // A removal reads the before id and before keys instead, because the after side is
                // not read for this type.
                afterId = itemHuman.getBeforeId();
                afterPrivateKeys.addAll(itemHuman.getBeforePrivateKeys());
                iconId = R.drawable.ic_job_log_remove_assignee;
                break;
            }
            case _addVehicle_:
                iconId = R.drawable.ic_job_log_add_vehicle;
                break;
            case _addFile_:
                iconId = R.drawable.ic_job_log_add_file;
                break;
            case _addTaskValue_:
                iconId = R.drawable.ic_job_log_add_task_value;
                break;
            case _changeDueDate_:
                iconId = R.drawable.ic_job_log_change_due_date;
                break;
            case _changeStartTime_:
                iconId = R.drawable.ic_job_log_change_start_time;
                break;
            case _changeEndTime_:
                iconId = R.drawable.ic_job_log_change_end_time;
                break;
            case _changeStartTimeEstimate_:
                iconId = R.drawable.ic_job_log_change_start_time_estimate;
                break;
            case _changeEndTimeEstimate_:
                iconId = R.drawable.ic_job_log_change_end_time_estimate;
                break;
            case _changePriority_:
                iconId = R.drawable.ic_job_log_change_priority;
                break;
            case _changeVehicle_:
                iconId = R.drawable.ic_job_log_change_vehicule;
                break;
            case _changeProgress_:
                iconId = R.drawable.ic_job_log_change_progress;
                break;
            case _changeCustomer_: {
                BWJobLogIdentityHuman itemHuman = (BWJobLogIdentityHuman) item;
                afterId = itemHuman.getAfterId();
                afterPrivateKeys.addAll(itemHuman.getAfterPrivateKeys());
                iconId = R.drawable.ic_job_log_change_customer;
                break;
            }
            case _changeAssignee_: {
                BWJobLogIdentityHuman itemHuman = (BWJobLogIdentityHuman) item;
                afterId = itemHuman.getAfterId();
                afterPrivateKeys.addAll(itemHuman.getAfterPrivateKeys());
                iconId = R.drawable.ic_job_log_change_assignee;
                break;
            }
            case _changeTaskValue_:
                iconId = R.drawable.ic_job_log_change_task_value;
                break;
            case _schedule_:
                iconId = R.drawable.ic_job_log_schedule;
                break;
            case _view_:
                iconId = R.drawable.ic_job_log_view;
                break;
        }

        // An iconId of 0 sets the image to null, so the recycled row does not keep the previous
        // icon.
        Drawable background = (iconId != 0 ? ContextCompat.getDrawable(holder.context, iconId) : null);
        holder.iconView.setImageDrawable(background);

        // Cleared because the map belongs to the reused holder, not to the item.
        holder.signedKeys.clear();
        // The map is keyed by identity id. For signer 12 and assignee 40 it holds 12 and 40. If
        // both ids are 12, the second put replaces the signer's keys with the after list.
        holder.signedKeys.put(item.getSignedIdentityId(), item.getSignedInPrivateKeys());

        if (afterId > 0) {
            holder.signedKeys.put(afterId, afterPrivateKeys);
        }

        // The holder, the item id and afterId go to the listener that receives the personal info.
        PersonalInfoLoadListener callback1 = new PersonalInfoLoadListener(holder, item.getId(), afterId);

        // Requests personal info for every id in the key map. The result is delivered to a
        // PersonalInfoLoadHandler that wraps the listener.
        FleetManager.GetPersonalInfo(holder.signedKeys, new PersonalInfoLoadHandler(callback1));
    }

    /**
     * Holds the row's views, services and a per-row key map, and opens job details when the row is
     * tapped.
     */
    public static final class JobLogViewHolder extends RecyclerView.ViewHolder {
        public final Resources resources;
        public final Context context;
        public final OrganizationService fleetService;
        public final View itemView;
        public final ImageView iconView;
        public final TextView titleView;
        public final TextView textView;
        public final ImageView disclosureView;
        /**
         * Maps identity ids to lists of private keys for the current bind. It is sized for the
         * signer plus one other person.
         */
        public final HashMap signedKeys;

        public BWJobLog item;

        public JobLogViewHolder(View itemView) {
            super(itemView);

            resources = itemView.getResources();
            // The application context is used so the holder does not keep an activity alive. It
            // serves for drawables and services.
            context = itemView.getContext().getApplicationContext();
            ServiceFactory serviceFactory = ServiceFactory.getInstance(context);
            fleetService = (OrganizationService) serviceFactory.getService(2);
            ServiceFactory sf2 = ServiceFactory.getInstance(context);
            Object genericService = sf2.getService(31);
            JobListManager jobListManager = (JobListManager)genericService;

            this.itemView = itemView;
            iconView = itemView.findViewById(R.id.iv_icon);
            titleView = itemView.findViewById(R.id.tv_title);
            textView = itemView.findViewById(R.id.tv_text);
            disclosureView = itemView.findViewById(R.id.iv_disclosure);

            signedKeys = new HashMap(2);

            // Fonts come from TypefaceCache by asset path: bold for the title and regular for the
            // text.
            Typeface regFont = TypefaceCache.getTypeface(itemView.getContext(), "fonts/Lato-Regular.ttf");
            Typeface boldFont = TypefaceCache.getTypeface(itemView.getContext(), "fonts/Lato-Bold.ttf");

            titleView.setTypeface(boldFont);
            textView.setTypeface(regFont);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The job id is read at tap time, from whatever item is bound to this holder
                    // at that moment.
                    int jobId = item.getJobId();

                    Context context = v.getContext();
                    // Uses the view's own context rather than the stored application context,
                    // because the screen transition needs an activity. The cast holds as long as
                    // the list is shown in a FragmentActivity.
                    FragmentActivity activity = (FragmentActivity) context;
                    Intent intent = new Intent(activity, JobDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The job id is stored under the key "KeyOrgId".
                    bundle.putInt("KeyOrgId", jobId);
                    intent.putExtras(bundle);

                    activity.startActivity(intent);
                    // The new screen slides in from the right and the old one slides out to the
                    // left.
                    activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                }
            };

            // The listener is set once per holder, not on every bind.
            itemView.setOnClickListener(listener);
        }
    }
}
