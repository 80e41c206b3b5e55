/*
 * Renders a list of BWJob items as cards, one inflated fragment_job row per job, and wires each
 * card's touch, click and chip listeners. The Builder gathers the activity, the job list, the
 * load-more listener and three display flags; the constructor turns swiping and type content off
 * whenever the overlay is shown. getView creates a ViewHolder only for new rows, then binds every
 * row from its job: it sizes the row with measureItemHeight, fills or hides each optional field,
 * and starts asynchronous identity lookups whose callbacks receive the job and holder. The static
 * updateProgress and openJobDetail helpers act through an adapter and a holder, and binding the
 * last position asks the listener for more jobs.
 */
package com.talvolia.fragments;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvolia.activities.JobDetailActivity;
import com.talvolia.datamodel.BWAddress;
import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWJobLink;
import com.talvolia.datamodel.BWTag;
import com.talvolia.view.LinkView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.hach.fleet.R;
import com.mivaren.context.Job;


import app.callbacks.BaseActivity;
import app.callbacks.TaskRunnable;

import app.fleet2.OrganizationService;
import app.fleet2.PersonalInfoLoadHandler;
import com.mivaren.context.FleetManager;
import app.fleet2.ServiceFactory;
import app.fleet2.ThemeStyler;

import app.ui.OrgChipClickListener;
import app.ui.SwipeTouchListener;

import app.util.DrawableTintUtils;
import app.util.SpannableUtils;
import app.util.TypefaceCache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class JobListAdapter extends ArrayAdapter<BWJob> {
    /**
     * Held weakly so the adapter does not keep the activity alive; every method that needs it
     * calls get() first and returns or skips its work when the result is null.
     */
    public final WeakReference<BaseActivity> activityRef;
    /**
     * Pixels per dp, used to convert the dp heights from measureItemHeight to pixels and measured
     * pixel sizes back to dp; at density 2.0, 112 dp becomes 224 px.
     */
    public final float density;
    /**
     * An off-screen TextView in Lato-Bold at 16sp that is never added to a layout; only its Paint
     * is used to measure the width of the job type label.
     */
    public final TextView measureTextView;
    /**
     * Told to load more each time the last position is bound in getView.
     */
    public final LoadMoreListener listener;

    /**
     * Set from the builder but forced to false when showOverlay is true (see the constructor), so
     * an overlaid list has neither swiping nor type-specific content.
     */
    public final boolean swipeEnabled;
    public final boolean showOverlay;
    public final boolean typesEnabled;

    /**
     * Cached child views of one row, stored as the row view's tag so recycled rows skip
     * findViewById. The job field is replaced on every bind, so listeners and callbacks that keep
     * the holder can read which job the row currently shows.
     */
    public static final class ViewHolder {
        public BWJob job;
        public RelativeLayout maskLayout;
        public TextView startOptionText, endOptionText;
        public LinearLayout jobFrontLayout;
        public CheckedColorListener swipeListener;
        public TextView typeText;
        public LinearLayout typeLayout;
        public TextView titleText;
        public HorizontalScrollView tagScrollView;
        public ChipGroup tagChipGroup;
        public LinearLayout assigneeLayout;
        public TextView assigneeText, assigneeGroupText;
        public ChipGroup assigneeChipGroup;
        public TextView customerText, customerGroupText;
        public TextView vehicleIdText, vehicleGroupText;
        public TextView addressText;
        public TextView dateText, dateEstimatedText;
        public TextView triggeredText, triggeredAtText, triggeredByText, triggeredWithText;
        public TextView summaryText;
        public HorizontalScrollView parentsScrollView;
        public LinearLayout parentsLayout;
        public ChipGroup parentsChipGroup;
        public HorizontalScrollView childrenScrollView;
        public LinearLayout childrenLayout;
        public ChipGroup childrenChipGroup;
        public TextView jobIdText;
        public TextView priorityText;
        public TextView progressText;
        public LinkView linkView;
        public RecyclerView attachmentsRecyclerView;
        public TextView pointsText;
    }

    /**
     * Collects the constructor arguments; the three flags are public fields that default to false
     * and must be set before the builder is passed to the adapter.
     */
    public static final class Builder {
        public boolean swipeEnabled = false;
        public boolean typesEnabled = false;
        public boolean showOverlay = false;
        public final BaseActivity activity;
        public final LoadMoreListener listener;
        public final ArrayList<BWJob> jobs;

        public Builder(@NonNull BaseActivity activity, @NonNull ArrayList<BWJob> jobs,
                       @NonNull LoadMoreListener listener) {
            this.activity = activity;
            this.listener = listener;
            this.jobs = jobs;
        }
    }

    public JobListAdapter(@NonNull Builder builder) {
        // The layout resource passed to ArrayAdapter is 0 because getView inflates
        // R.layout.fragment_job itself and never calls the superclass getView.
        super(builder.activity, 0, builder.jobs);
        Context context = builder.activity;
        activityRef = new WeakReference<>(builder.activity);
        listener = builder.listener;
        density = context.getResources().getDisplayMetrics().density;
        showOverlay = builder.showOverlay;
        // Overlay wins over the builder's flags: with showOverlay true, swipeEnabled and
        // typesEnabled both end up false whatever the builder asked for.
        swipeEnabled = builder.swipeEnabled && !showOverlay;
        typesEnabled = builder.typesEnabled && !showOverlay;

        measureTextView = new TextView(context);
        measureTextView.setTypeface(TypefaceCache.getTypeface(context, "fonts/Lato-Bold.ttf"));
        // Font and size are fixed here once; measureItemHeight relies on this configuration when
        // it measures the type label.
        measureTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    /**
     * Returns the row height in dp, not pixels. It starts at 64 with tags or 40 without, adds 24
     * for each optional line the job has, adds the measured summary height and any type content,
     * then applies a floor of 112 and a floor set by the type label's width. Example: tags, one
     * assignee and a date give 64+24+24 = 112; with no summary and types off that stays 112, and a
     * type label 200 px wide at density 2 gives 100+16 = 116, so the result is 116. The parameters
     * shadow the fields of the same names; getView passes the fields.
     */
    public final int measureItemHeight(@NonNull BWJob job, boolean typesEnabled, boolean showOverlay) {
        int height = job.hasTags() ? 64 : 40; // min height needed and some extra space
        height += job.hasAssigneeSet() ? 24 : 0;
        height += job.hasAssigneeGroup() ? 24 : 0;
        height += job.hasCustomerSet() ? 24 : 0;
        height += job.hasCustomerGroup() ? 24 : 0;
        height += job.hasEntitySet() ? 24 : 0;
        height += job.hasEntityGroup() ? 24 : 0;
        height += job.isOffsite() ? 24 : 0;
        height += job.hasDate() ? 24 : 0;
        height += job.hasDateEstimate() ? 24 : 0;
        height += job.hasTriggerEvent() ? 24 : 0;
        height += job.hasTriggerEventAt() ? 24 : 0;
        height += job.hasTriggerEventIdentitySet() ? 24 : 0;
        height += job.hasTriggerEventVehicleSet() ? 24 : 0;
        height += job.hasPoints() ? 24 : 0;
        height += job.hasParents() ? 24 : 0;
        height += job.hasChildren() ? 24 : 0;
        // Only a non-empty summary adds height: 8 dp of spacing plus the measured text height.
        if (!SpannableUtils.isNullOrEmpty(job.getSummary())) {
            height += 8;
            // The summary may span several lines, so measure it against the available width.
            int padding = (int) (((showOverlay ? 6 : 4) * 8 + 24) * density);
            Context context = getContext();
            int availableWidth = context.getResources().getDisplayMetrics().widthPixels - padding;
            TextView tempTextView = new TextView(context);
            // The text is built the same way getView builds summaryText, a localized label plus ":
            // " plus the summary, so the wrapped line count here matches what is displayed.
            tempTextView.setText(getContext().getString(R.string.Summary) + ": " + job.getSummary());
            tempTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // Measure TextView with view bounds!
            tempTextView.measure(View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Converts the measured pixels back to dp and truncates; 91 px at density 3 gives 30
            // dp.
            int summaryHeight = (int)(tempTextView.getMeasuredHeight() / density);

            height += summaryHeight;
        }
        // Type content adds 106 dp for link jobs and 126 dp for file jobs, only when types are
        // enabled; every other type, or types off, adds nothing, which matches getView hiding both
        // the link view and the attachments list in that case.
        height += !typesEnabled ? 0 : job.getType() == Job.Type.link ? 106 : job.getType() == Job.Type.file ? 126 : 0;
        // Minimum height of an item
        height = Math.max(height, 112);
        // Calculate the required size of the type text view and expand if necessary
        float textWidth = measureTextView.getPaint().measureText(job.getJobTypeString(getContext()));
        // Width of the localized type label in dp plus 8 dp padding on each side; the row is never
        // shorter than this, so a label 240 px wide at density 2 forces at least 136 dp.
        int minSize = Math.round(textWidth / density + 8 + 8); // because we have a padding of 8dp left and right in the textView
        height = Math.max(height, minSize);
        return height;
    }

    /**
     * Applies a new progress to the job right away and then sends it to the trip manager. Nothing
     * happens when the activity is gone, the job is null or the progress does not change. The
     * ProgressCallback receives both the original and the new progress along with the holder.
     */
    public static void updateProgress(@NonNull final JobListAdapter adapter, @NonNull final ViewHolder holder,
                               BWJob job, Job.Progress progress){
        BaseActivity activity = adapter.activityRef.get();
        if (activity == null || job == null)
            return;

        // lastJob is constructed from the job before setProgress runs, and it is lastJob, not the
        // mutated job, that is passed to updateJobProgress.
        BWJob lastJob = new BWJob(job);
        Job.Progress progressOrig = job.getProgress();

        // Equal progress means no local change and no remote call.
        if (progressOrig != progress) {
            job.setProgress(progress);

            ProgressCallback callback =
                    new ProgressCallback(adapter, activity, job, progressOrig, progress, holder);
            // The card's progress text is refreshed locally before the request is issued, so the
            // user sees the new state without waiting for the trip manager.
            adapter.updateProgressText(job, holder);

            activity.getTripManager().updateJobProgress(
                    lastJob,
                    progress,
                    callback);
        }
    }

    /**
     * Opens JobDetailActivity for the job currently bound to the holder. It does nothing if the
     * activity is gone, the holder has no job yet, or the job is not readable in this context.
     */
    public static void openJobDetail(@NonNull JobListAdapter adapter, @NonNull final ViewHolder holder) {
        BaseActivity activity = adapter.activityRef.get();
        if (activity == null)
            return;

        BWJob job = holder.job;
        if (job == null || !job.isReadable(adapter.getContext()))
            return;

        // opens the job detail
        Intent intent = new Intent(activity, JobDetailActivity.class);
        Bundle bundle = new Bundle();
        // Only the job's integer id travels in the bundle, not the job itself.
        bundle.putInt("KeyOrgId", job.getId());
        intent.putExtras(bundle);
        activity.startActivity(intent);
        // Must follow startActivity to apply the slide-in-from-right, slide-out-to-left transition
        // to this launch.
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);

    }

    /**
     * Fills one chip group with the jobs linked to job by the given link type and hides its layout
     * when there are none. Each chip's background follows the linked job's progress, and
     * unreadable linked jobs get the translucent variant of that colour and are not clickable.
     */
    public final void bindLinks(
            @NonNull BaseActivity activity,
            @NonNull BWJob job, @NonNull BWJobLink.Type type,
            LinearLayout layout, ChipGroup group, HorizontalScrollView scrollView){
        List<BWJobLink> links = job.getLinksOfType(type);
        if (links.isEmpty()) {
            layout.setVisibility(View.GONE);
            return;
        }

        layout.setVisibility(View.VISIBLE);
        LayoutInflater inflater = activity.getLayoutInflater();
        // Rows are recycled, so chips from the previously bound job are removed before new ones
        // are added.
        group.removeAllViews();

        for (BWJobLink link : links) {
            // The chip is inflated before the null check; a link with no linked job is skipped and
            // its chip is never added. If every link lacks a linked job, the layout stays visible
            // with an empty group.
            Chip chip = (Chip) inflater.inflate(R.layout.chip_job_link, null, false);
            BWJob chipJob = link.getLinkedJob();

            if (chipJob == null)
                continue;
            chip.setText(chipJob.getShortTitle());
            boolean isReadable = chipJob.isReadable(getContext());
            @ColorRes int color;
            switch (chipJob.getProgress()) {
                // default is placed with backlog, so any progress value other than the four listed
                // gets the backlog colours.
                default:
                case backlog:
                    color = isReadable ? R.color.job_link_backlog : R.color.job_link_backlog_with_alpha;
                    break;
                case ready:
                    color = isReadable ? R.color.job_link_ready : R.color.job_link_ready_with_alpha;
                    break;
                case progressing:
                    color = isReadable ? R.color.job_link_progressing : R.color.job_link_progressing_with_alpha;
                    break;
                case done:
                    color = isReadable ? R.color.job_link_done : R.color.job_link_done_with_alpha;
                    break;
            }
            chip.setClickable(isReadable);
            chip.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(getContext(), color)));
            group.addView(chip);
            // The tag holds the linked job's id, the only link data kept on the chip.
            chip.setTag(chipJob.getId());
        }
        // Recycled rows may have been scrolled sideways; resetting puts the first chip back in
        // view.
        scrollView.scrollTo(0, 0);
    }

    /**
     * Shows the job's progress text on the holder and schedules a TaskRunnable on the main thread
     * 500 ms later. It does nothing when the activity is gone or when the holder has since been
     * rebound to a different job.
     */
    public final void updateProgressText(BWJob job, @NonNull ViewHolder holder) {
        BaseActivity activity = activityRef.get();
        if (activity == null)
            return;
        // Only do stuff if we have the same job for the given holder
        if (job.getId() != holder.job.getId())
            return;
        final int delay = 500;
        Handler handler = new Handler(Looper.getMainLooper());
        // A new main-looper Handler is created on each call, and the runnable receives the
        // adapter, job, holder and the constant 2; it runs after this method has already set the
        // text below.
        handler.postDelayed(new TaskRunnable(this, job, holder, 2), delay);

        // Update the text
        holder.progressText.setText(BWJob.getProgressString(activity, job.getProgress()));
    }

    /**
     * Creates the holder and listeners only for a new row, then binds the job at position on every
     * call, new or recycled, and finally triggers load-more at the last position. Row height is
     * set directly on the layout params from measureItemHeight, converted to pixels.
     */
    @Override
    public final @NonNull View getView(int position, View convertView, @NonNull ViewGroup parent) {

        BWJob job = getItem(position);
        Resources resources;
        View currentView = convertView;

        // A recycled convertView already carries its ViewHolder as its tag, so the lookups and
        // listener setup below run once per row view.
        if (convertView == null) {
            currentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_job, parent, false);

            // New view holder
            ViewHolder holder = null;

            // If the activity is already gone, the inflated row gets no holder; the binding block
            // below checks the activity again before it reads the tag.
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                resources = activity.getResources();
                holder = new ViewHolder();
                // The ThemeStyler comes from the service factory by a numeric id and is only
                // handed to the swipe listener.
                ThemeStyler styler = (ThemeStyler) ServiceFactory.getInstance(activity.getApplicationContext()).getService(29);

                // Attach view holder to the current view
                currentView.setTag(holder);

                Typeface sbodyTypeFace = TypefaceCache.getTypeface(activity, "fonts/Lato-Regular.ttf");
                Typeface sboldTypeFace = TypefaceCache.getTypeface(activity, "fonts/Lato-Bold.ttf");

                holder.maskLayout = currentView.findViewById(R.id.mask_layout);
                // The click listener is on the mask layout, which sits over the card; binding
                // below decides whether the mask is shown.
                holder.maskLayout.setOnClickListener(new JobClickListener(this, holder));

                holder.startOptionText = currentView.findViewById(R.id.start_option_text_view);
                holder.startOptionText.setTypeface(sboldTypeFace);

                holder.endOptionText = currentView.findViewById(R.id.end_option_text_view);
                holder.endOptionText.setTypeface(sboldTypeFace);

                holder.jobFrontLayout = currentView.findViewById(R.id.job_front_layout);
                // The swipe listener is created for every new row even when swiping is off,
                // because binding reads holder.swipeListener to reset a swiped row; it is attached
                // to touches only when swipeEnabled.
                holder.swipeListener = new CheckedColorListener(this, activity, holder, styler);
                if (swipeEnabled)
                    holder.jobFrontLayout.setOnTouchListener(holder.swipeListener);

                holder.typeText = currentView.findViewById(R.id.type_text_view);
                holder.typeText.setTypeface(sboldTypeFace);

                holder.typeLayout = currentView.findViewById(R.id.type_layout);

                holder.titleText = currentView.findViewById(R.id.title_text_view);
                holder.titleText.setTypeface(sboldTypeFace);

                holder.tagScrollView = currentView.findViewById(R.id.tag_scrollview);
                holder.tagChipGroup = currentView.findViewById(R.id.tag_chip_group);

                holder.assigneeLayout = currentView.findViewById(R.id.assignee_layout);
                holder.assigneeText = currentView.findViewById(R.id.assignee_text_view);
                holder.assigneeText.setTypeface(sbodyTypeFace);
                // The assignee label does not depend on the job, so it is set once at creation
                // rather than on every bind.
                holder.assigneeText.setText(resources.getString(R.string.assignees) + ": ");

                HorizontalScrollView assigneeScrollView = currentView.findViewById(R.id.assignee_scrollview);
                holder.assigneeChipGroup = currentView.findViewById(R.id.assignee_chip_group);
                // Single selection means at most one assignee chip is checked at a time; the
                // listener reacts to that checked change.
                holder.assigneeChipGroup.setSingleSelection(true);
                holder.assigneeChipGroup.setOnCheckedChangeListener(new ChipIdentityListener(this, holder, resources));

                holder.assigneeGroupText = currentView.findViewById(R.id.assignee_group_text_view);
                holder.assigneeGroupText.setTypeface(sbodyTypeFace);

                holder.customerText = currentView.findViewById(R.id.customer_text_view);
                holder.customerText.setTypeface(sbodyTypeFace);
                holder.customerText.setOnClickListener(new CustomerClickListener(this, holder, resources));

                holder.customerGroupText = currentView.findViewById(R.id.customer_group_text_view);
                holder.customerGroupText.setTypeface(sbodyTypeFace);

                holder.vehicleIdText = currentView.findViewById(R.id.vehicle_id_text_view);
                holder.vehicleIdText.setTypeface(sbodyTypeFace);
                holder.vehicleIdText.setOnClickListener(new VehicleClickListener(this, holder));

                holder.vehicleGroupText = currentView.findViewById(R.id.vehicle_group_text_view);
                holder.vehicleGroupText.setTypeface(sbodyTypeFace);

                holder.addressText = currentView.findViewById(R.id.address_text_view);
                holder.addressText.setTypeface(sbodyTypeFace);
                holder.addressText.setOnClickListener(new MapClickListener(this, holder));

                holder.dateText = currentView.findViewById(R.id.date_text_view);
                holder.dateText.setTypeface(sbodyTypeFace);

                holder.dateEstimatedText = currentView.findViewById(R.id.date_estimated_text_view);
                holder.dateEstimatedText.setTypeface(sbodyTypeFace);

                holder.triggeredText = currentView.findViewById(R.id.triggered_text_view);
                holder.triggeredText.setTypeface(sbodyTypeFace);

                holder.triggeredAtText = currentView.findViewById(R.id.triggered_at_text_view);
                holder.triggeredAtText.setTypeface(sbodyTypeFace);

                holder.triggeredByText = currentView.findViewById(R.id.triggered_by_text_view);
                holder.triggeredByText.setTypeface(sbodyTypeFace);

                holder.triggeredWithText = currentView.findViewById(R.id.triggered_with_text_view);
                holder.triggeredWithText.setTypeface(sbodyTypeFace);

                holder.pointsText = currentView.findViewById(R.id.points_text_view);
                holder.pointsText.setTypeface(sbodyTypeFace);

                // One listener instance serves both the parents and the children chip groups of
                // this row.
                OrgChipClickListener chipClickListener = new OrgChipClickListener(this);

                TextView jobParentsTextView = currentView.findViewById(R.id.parents_text_view);
                jobParentsTextView.setTypeface(sbodyTypeFace);
                holder.parentsLayout = currentView.findViewById(R.id.parents_layout);
                holder.parentsScrollView = currentView.findViewById(R.id.parents_scrollview);
                holder.parentsChipGroup = currentView.findViewById(R.id.parents_chip_group);
                holder.parentsChipGroup.setSingleSelection(true);
                holder.parentsChipGroup.setOnCheckedChangeListener(chipClickListener);

                TextView jobChildrenTextView = currentView.findViewById(R.id.children_text_view);
                jobChildrenTextView.setTypeface(sbodyTypeFace);
                holder.childrenLayout = currentView.findViewById(R.id.children_layout);
                holder.childrenScrollView = currentView.findViewById(R.id.children_scrollview);
                holder.childrenChipGroup = currentView.findViewById(R.id.children_chip_group);
                holder.childrenChipGroup.setSingleSelection(true);
                holder.childrenChipGroup.setOnCheckedChangeListener(chipClickListener);

                holder.summaryText = currentView.findViewById(R.id.summary_text_view);

                holder.jobIdText = currentView.findViewById(R.id.jobid_text_view);
                holder.jobIdText.setTypeface(sbodyTypeFace);

                holder.priorityText = currentView.findViewById(R.id.priority_text_view);
                holder.priorityText.setTypeface(sboldTypeFace);

                holder.progressText = currentView.findViewById(R.id.progress_text_view);
                holder.progressText.setOnClickListener(new ActionSheetClickListener(this, holder));

                holder.linkView = currentView.findViewById(R.id.link_view);
                holder.linkView.setOnClickListener(new UrlClickListener(this, holder));

                holder.attachmentsRecyclerView = currentView.findViewById(R.id.attachments_recycler_view);
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
                holder.attachmentsRecyclerView.setLayoutManager(layoutManager);
                // The attachments adapter starts with an empty list; binding swaps in the job's
                // attachments for file jobs.
                holder.attachmentsRecyclerView.setAdapter(new AttachmentsAdapter(activity, new ArrayList<>(), false, 90, new AttachmentClickHandler(this)));
            }
        }

        // Binding runs for both new and recycled rows; a null item or a missing activity leaves
        // the view as it was.
        if (job != null) {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                resources = activity.getResources();
                ViewHolder holder = (ViewHolder) currentView.getTag();

                // The holder's job is replaced first, so listeners and callbacks that read
                // holder.job see the job this row now shows.
                holder.job = job;

                // Reset a swiped front view before we continue updating the components.
                SwipeTouchListener swipeListener = holder.swipeListener;
                // A recycled row may still be slid aside from an earlier swipe; its front view is
                // moved back to zero and the listener state reset to none before any content is
                // bound.
                Reference viewRef = swipeListener.viewRef;
                if (viewRef != null) {
                    View frontView = (View) viewRef.get();
                    if (frontView != null) {
                        frontView.setTranslationX(0.0F);
                        swipeListener.state = SwipeTouchListener.SwipeState.none;
                    }
                }
                int height = measureItemHeight(job, typesEnabled, showOverlay);
                // measureItemHeight returns dp; for example 112 dp at density 2.5 becomes 280 px
                // after truncation. The height is written into the existing layout params.
                currentView.getLayoutParams().height = (int)(height * density);

                Job.Type jobType = job.getType();
                // With types disabled, every job is bound as a plain job, hiding the link view and
                // attachments, which matches the zero extra height measureItemHeight adds in that
                // case.
                jobType = !typesEnabled ? Job.Type.job : jobType;

                // The type label and its tinted background are set for every job, whether or not
                // types are enabled.
                holder.typeText.setText(job.getJobTypeString(activity));
                holder.typeText.setTextColor(job.getJobFontColor(activity));
                Drawable shape = ContextCompat.getDrawable(getContext(), R.drawable.button_job_type);
                holder.typeLayout.setBackground(DrawableTintUtils.setTint(shape, job.getJobBackgroundColor(activity)));

                switch (jobType) {
                    case file:
                        holder.linkView.setVisibility(View.GONE);
                        holder.attachmentsRecyclerView.setVisibility(View.VISIBLE);
                        AttachmentsAdapter adapter = (AttachmentsAdapter) holder.attachmentsRecyclerView.getAdapter();
                        // The holder's attachments adapter gets the new job's attachment list and
                        // is told that all of its data changed.
                        adapter.attachments = job.getAttachments();
                        adapter.notifyDataSetChanged();
                        break;
                    case link:
                        holder.linkView.setVisibility(View.VISIBLE);
                        holder.linkView.setLink(job.getUrl(), true);
                        holder.attachmentsRecyclerView.setVisibility(View.GONE);
                        break;
                    case job:
                    default:
                        holder.linkView.setVisibility(View.GONE);
                        holder.attachmentsRecyclerView.setVisibility(View.GONE);
                        break;
                }

                // Title and tags
                holder.titleText.setText(job.getTitle());
                if (job.hasTags()){
                    holder.tagScrollView.setVisibility(View.VISIBLE);
                    LayoutInflater inflater = activity.getLayoutInflater();
                    // Old tag chips from a recycled row are removed before the job's tags are
                    // added.
                    holder.tagChipGroup.removeAllViews();
                    for (BWTag tag : job.getTagsWithState(activity)) {
                        Chip chip = (Chip) inflater.inflate(R.layout.job_tag_chip, null, false);
                        chip.setText(tag.getValue());
                        chip.setTextColor(tag.getColorText());
                        chip.setChipBackgroundColor(ColorStateList.valueOf(tag.getColorBackground()));
                        holder.tagChipGroup.addView(chip);
                    }

                    holder.tagScrollView.scrollTo(0, 0);
                }else {
                    holder.tagScrollView.setVisibility(View.GONE);
                }

                // Assignee
                if (job.hasAssigneeSet()){
                    holder.assigneeLayout.setVisibility(View.VISIBLE);
                    List<BWHumanIdentity> identities = job.getAssignees();
                    Map<Long, List<String>> ids = BWHumanIdentity.getIdentitiesSecureIds(identities);
                    OrganizationService tokenStore = activity.getTokenStore();
                    IdentityChipsUpdater callback = new IdentityChipsUpdater(this, job, holder, identities, ids);

                    FleetManager.GetPersonalInfo(ids, new PersonalInfoLoadHandler(callback));
                } else {
                    holder.assigneeLayout.setVisibility(View.GONE);
                }
                if (job.hasAssigneeGroup()){
                    holder.assigneeGroupText.setVisibility(View.VISIBLE);
                    holder.assigneeGroupText.setText(resources.getString(R.string.job_info_assignee_group) + ": " + job.getAssigneeGroup().getName());
                } else {
                    holder.assigneeGroupText.setVisibility(View.GONE);
                }

                if (job.hasCustomerSet()){
                    holder.customerText.setVisibility(View.VISIBLE);
                    // Only the label is set here; the ClientNameUpdater passed to loadPersonalInfo
                    // receives the customer's loaded info later, along with the job and holder.
                    holder.customerText.setText(resources.getString(R.string.job_info_client) + ": ");
                    OrganizationService tokenStore = (OrganizationService) ServiceFactory.getInstance(getContext()).getService(2);
                    ClientNameUpdater handler = new ClientNameUpdater(this, job, holder);

                    tokenStore.loadPersonalInfo(
                            job.getCustomerIdentity().getId(),
                            job.getCustomerIdentity().getPrivateKeys(),
                            handler);
                } else {
                    holder.customerText.setVisibility(View.GONE);
                }
                if (job.hasCustomerGroup()){
                    holder.customerGroupText.setVisibility(View.VISIBLE);
                    holder.customerGroupText.setText(resources.getString(R.string.job_info_customer_group) + ": " + job.getCustomerGroup().getName());
                } else {
                    holder.customerGroupText.setVisibility(View.GONE);
                }

                // Vehicle
                if (job.hasEntitySet()){
                    String text = resources.getString(R.string.job_info_vehicle) + ": " + job.getEntityNameString(activity);
                    holder.vehicleIdText.setVisibility(View.VISIBLE);
                    holder.vehicleIdText.setText(text);
                } else {
                    holder.vehicleIdText.setVisibility(View.GONE);
                }
                if (job.hasEntityGroup()){
                    holder.vehicleGroupText.setVisibility(View.VISIBLE);
                    holder.vehicleGroupText.setText(resources.getString(R.string.job_info_vehicle_group) + ": " + job.getEntityGroup().getName());
                } else {
                    holder.vehicleGroupText.setVisibility(View.GONE);
                }

                if (job.isOffsite()){
                    holder.addressText.setVisibility(View.VISIBLE);

                    // Only the first address is shown; a missing or empty label falls back to the
                    // generic localized address label.
                    BWAddress address = job.getAddresses().get(0);
                    String label = address.getLabel();
                    if (label == null || label.isEmpty()) {
                        label = resources.getString(R.string.Address);
                    }

                    holder.addressText.setText(label + ": " + address.getAddressString(activity));
                } else {
                    holder.addressText.setVisibility(View.GONE);
                }

                // Visibility follows hasDate, but the text is set either way. Schedulable jobs
                // show their schedule dates; others show a due date and a minutes estimate, each
                // left out when zero, so due 0 with a 30-minute estimate shows only the bracketed
                // estimate.
                holder.dateText.setVisibility(job.hasDate() ? View.VISIBLE : View.GONE);
                if (job.isSchedulable()) {
                    holder.dateText.setText(job.getScheduleDatesString(activity));
                } else {
                    String dueDate = job.getDueTimeStamp() != 0 ?
                            resources.getString(R.string.job_info_due_date) + ": " + job.getDueDateString(activity) + " "
                            : "";
                    String dateEstimate = job.getTimeEstimateMinutes() != 0 ?
                            "(" + resources.getString(R.string.job_info_x_min, job.getTimeEstimateMinutes()) + ")"
                            : "";
                    holder.dateText.setText(dueDate + dateEstimate);
                }

                holder.dateEstimatedText.setVisibility(job.hasDateEstimate() ? View.VISIBLE : View.GONE);
                holder.dateEstimatedText.setText(job.getScheduleDatesEstimateString(activity));
                // The estimate text is black once the job is done and red_2 at every other
                // progress.
                holder.dateEstimatedText.setTextColor(ContextCompat.getColor(activity, job.getProgress() == Job.Progress.done ? R.color.black : R.color.red_2));

                if (job.hasTriggerEvent()){
                    holder.triggeredText.setVisibility(View.VISIBLE);
                    holder.triggeredText.setText(resources.getString(R.string.job_info_trigger_type) + ": " + job.getTriggerEventType(activity));
                } else {
                    holder.triggeredText.setVisibility(View.GONE);
                }
                if (job.hasTriggerEventAt()){
                    holder.triggeredAtText.setVisibility(View.VISIBLE);
                    holder.triggeredAtText.setText(resources.getString(R.string.job_info_triggered_at) + ": " + job.getTriggerEventAt(activity));
                } else {
                    holder.triggeredAtText.setVisibility(View.GONE);
                }
                if (job.hasTriggerEventIdentitySet()){
                    holder.triggeredByText.setVisibility(View.VISIBLE);
                    // Only the label is set here; TriggeredByUpdater receives the triggering
                    // identity's loaded info later, along with the job and holder.
                    holder.triggeredByText.setText(resources.getString(R.string.job_info_triggered_by) + ": ");
                    OrganizationService tokenStore = (OrganizationService) ServiceFactory.getInstance(getContext()).getService(2);
                    TriggeredByUpdater handler = new TriggeredByUpdater(this, job, holder);

                    tokenStore.loadPersonalInfo(
                            job.getTriggerEventIdentity().getId(),
                            job.getTriggerEventIdentity().getPrivateKeys(),
                            handler);
                } else {
                    holder.triggeredByText.setVisibility(View.GONE);
                }
                if (job.hasTriggerEventVehicleSet()){
                    holder.triggeredWithText.setVisibility(View.VISIBLE);
                    holder.triggeredWithText.setText(resources.getString(R.string.job_info_triggered_with) + ": " + job.getTriggerEventVehicle().getLabelString(activity));
                } else {
                    holder.triggeredWithText.setVisibility(View.GONE);
                }

                if (job.hasPoints()) {
                    holder.pointsText.setVisibility(View.VISIBLE);
                    holder.pointsText.setText(resources.getString(R.string.Points) + ": " + job.getPoints());
                } else {
                    holder.pointsText.setVisibility(View.GONE);
                }

                // Parent and child links use the same binder, each with its own layout, chip group
                // and scroll view from the holder.
                bindLinks(activity, job, BWJobLink.Type.parent, holder.parentsLayout, holder.parentsChipGroup, holder.parentsScrollView);
                bindLinks(activity, job, BWJobLink.Type.child, holder.childrenLayout, holder.childrenChipGroup, holder.childrenScrollView);

                String summary = job.getSummary();
                if (SpannableUtils.isNullOrEmpty(summary)) {
                    holder.summaryText.setVisibility(View.GONE);
                } else {
                    holder.summaryText.setVisibility(View.VISIBLE);
                    // Must stay built the same way as the text measured in measureItemHeight, or
                    // the row height will not match the wrapped summary.
                    holder.summaryText.setText(resources.getString(R.string.Summary) + ": " + summary);
                }

                holder.jobIdText.setText(job.getJobIdString(activity));

                // Priority update
                Job.Priority priority = job.getPriority();
                // The activity is read from the weak reference again, and the priority is bound
                // only if it is still present.
                activity = activityRef.get();
                if (activity != null) {
                    resources = activity.getResources();

                    // Only low, medium and high are handled; each sets both the localized label
                    // and its colour.
                    switch (priority) {
                        case low:
                            holder.priorityText.setText(resources.getString(R.string.priority_low));
                            holder.priorityText.setTextColor(ContextCompat.getColor(getContext(), R.color.job_priority_low));
                            break;
                        case medium:
                            holder.priorityText.setText(resources.getString(R.string.priority_medium));
                            holder.priorityText.setTextColor(ContextCompat.getColor(getContext(), R.color.job_priority_medium));
                            break;
                        case high:
                            holder.priorityText.setText(resources.getString(R.string.priority_high));
                            holder.priorityText.setTextColor(ContextCompat.getColor(getContext(), R.color.job_priority_high));
                            break;
                    }
                }

                // Progress update
                updateProgressText(job, holder);

                // Transparency of the item if not readable
                if (!job.isReadable(getContext())) {
                    holder.maskLayout.setVisibility(View.VISIBLE);
                    Drawable digitImage = ContextCompat.getDrawable(getContext(),R.drawable.rounded_background_no_stroke_transparent_60);
                    holder.maskLayout.setBackground(digitImage);
                } else if (!showOverlay) {
                    holder.maskLayout.setVisibility(View.GONE);
                } else {
                    holder.maskLayout.setVisibility(View.VISIBLE);
                    Drawable digitImage = ContextCompat.getDrawable(getContext(), R.drawable.rounded_background_no_stroke_transparent_100);
                    holder.maskLayout.setBackground(digitImage);
                }
            }
        }

        // Load more jobs when the view (the last item) is visible.
        if (position == (getCount() - 1)) {
            if (listener != null)
                listener.onLoadMore();
        }
        return currentView;
    }

    /**
     * Implemented by the adapter's owner to fetch and append further jobs.
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }
}
