/*
 * Shows a list of job templates and creates a job from the one the user taps. setupView reads the
 * parent job, organization and template ids from the arguments, hides the list behind the loading
 * indicator, and asks the trip service for templates. It asks for one named template when both a
 * template id and an org id are given, and otherwise for templates across all of the user's
 * organizations. The adapter holds the same list object as the templates field, so its rows show
 * whatever is put into that list. Tapping a bound row hides the list again and creates a job whose
 * result handler links the new job to parentJobId.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fleet2.JobLinkQueryHandler;
import app.fleet2.JobListManager;
import app.fleet2.ServiceFactory;
import app.util.AccountSettings;
import app.util.TypefaceCache;

import com.talvolia.datamodel.BWJobTemplate;
import com.talvolia.datamodel.BWOrganization;
import com.hach.fleet.R;
import com.mivaren.context.FleetManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class CreateJobFragment extends BaseFragment {

    public static final int INITIAL_STATE = 0;

    /** The list of job templates */
    public final ArrayList<BWJobTemplate> templates = new ArrayList<>();

    /** Adapter for binding each job item in the list view */
    public JobTemplateAdapter adapter;

    /** The parent job */
    public int parentJobId = -1;

    /** The job template id */
    public int templateId = -1;

    /** The parent organization id */
    public int orgId = -1;

    /** The recycler view */
    public RecyclerView recyclerView;

    /** The loading indication */
    public ProgressBar loadingIndicator;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_create_job;
    }

    @Override
    public final void setupView(final ServiceFactory services, View rootView) {

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Tells RecyclerView that adapter changes do not resize the view itself, so it can skip a
        // full relayout when items change.
        recyclerView.setHasFixedSize(true);

        // The adapter keeps a reference to the templates field, not a copy, so filling that list
        // is what supplies the rows.
        adapter = new JobTemplateAdapter(templates);
        recyclerView.setAdapter(adapter);

        loadingIndicator = (ProgressBar) rootView.findViewById(R.id.av_loading_indicator);

        loadingIndicator.setVisibility(View.GONE);

        // When there are no arguments, or a key is absent, each id stays at -1, which sends
        // setupView down the all-organizations branch.
        BaseBundle args = getArguments();
        if(args != null) {
            parentJobId = args.getInt("KeyParentJobId", -1);
            orgId = args.getInt("KeyOrgId", -1);
            templateId = args.getInt("KeyTemplateId", -1);
        }

        // The list stays hidden behind the indicator until the request's callback changes the
        // visibility.
        loadingIndicator.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        ArrayList<Integer> orgIds = new ArrayList<>();
        // Both ids must be positive; for example templateId 7 with orgId -1 or 0 falls through to
        // the all-organizations request.
        if(templateId > 0 && orgId > 0) {
            ArrayList<Integer> templateIds = new ArrayList<>();
            templateIds.add(templateId);
            orgIds.add(orgId);
            // Asks for just the single template in the single organization, and hands the same
            // orgIds list to the callback.
            getTripService().getJobTemplates(orgIds, templateIds, null, 1, 1, new JobTemplateCallback(this, orgIds));
        } else {
            // An empty organization list leaves orgIds empty, and the request is still sent with
            // it.
            List<BWOrganization> orgs = getUserService().getOrganizations();
            for (BWOrganization org : orgs) {
                orgIds.add(org.getId());
            }

            JobTemplateForwarder forwarder = new JobTemplateForwarder(this);
            // Passes an empty template id list and false, unlike the single-template request
            // above, which passes the template id and null.
            getTripService().getJobTemplates(orgIds, new ArrayList<Integer>(), false, 1, 100, forwarder);
        }

    }

    public final class JobTemplateAdapter extends RecyclerView.Adapter<JobTemplateAdapter.JobTemplateViewHolder> {

        public final ArrayList<BWJobTemplate> templates;

        public JobTemplateAdapter(ArrayList<BWJobTemplate> templates) {
            super();
            this.templates = templates;
        }

        @Override
        public final int getItemCount() {
            return templates.size();
        }

        @Override
        public final void onBindViewHolder(JobTemplateViewHolder holder, int position) {
            BWJobTemplate template = templates.get(position);
            holder.titleView.setText(template.getTitle());
            // The template is stored on the holder so that its click listener knows which template
            // the row shows.
            holder.template = template;
        }

        @Override
        public final JobTemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_job_template_item, parent, false);
            return new JobTemplateViewHolder(v);
        }

        public final class JobTemplateViewHolder extends RecyclerView.ViewHolder {

            public BWJobTemplate template;
            public final TextView titleView;

            public JobTemplateViewHolder(View view) {
                super(view);
                Typeface typeface = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Bold.ttf");
                titleView = (TextView) view.findViewById(R.id.text_view);
                titleView.setTypeface(typeface);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // A holder has no template until it is first bound, so a tap before
                        // binding does nothing.
                        if (template != null) {

                            // Reaches the fragment through the adapter's outer instance, because
                            // the holder is nested two levels deep.
                            CreateJobFragment fragment = getAdapter().getFragment();
                            final int parentJobId = fragment.parentJobId;

                            fragment.loadingIndicator.setVisibility(View.VISIBLE);
                            fragment.recyclerView.setVisibility(View.GONE);

                            int consumerId = (int) AccountSettings.getInstance(
                                    fragment.getContext()).getConsumerId();
                            // Schedulable templates pass a start of 0. Other templates start at
                            // now plus the time estimate converted to milliseconds; for example,
                            // 30 minutes adds 30 * 60 * 1000 = 1,800,000 ms.
                            long start = template.isSchedulable() ? 0 : System.currentTimeMillis()
                                    + template.getTimeEstimateMinutes() * 60 * 1000;

                            // The device's default time zone is sent only with the computed start,
                            // and schedulable templates send null.
                            TimeZone timeZone = template.isSchedulable() ? null
                                    : TimeZone.getDefault();
                            JobListManager tripService = fragment.getTripService();
                            // The created job is linked to the parent job afterwards.
                            FleetManager.CreateJob(consumerId, template.getId(), start, timeZone,
                                    new JobLinkQueryHandler(tripService, parentJobId,
                                            new FilterListener(fragment)));
                        }
                    }
                });
            }

            final JobTemplateAdapter getAdapter() {
                return JobTemplateAdapter.this;
            }
        }

        final CreateJobFragment getFragment() {
            return CreateJobFragment.this;
        }
    }

    /**
     * Called when a fragment is first attached to its context.
     * @param context The context which owns the newly attached fragment.
     */
    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);
    }
}
