/*
 * Shows one job as a scrolling form of child fragments. setupView reads the job id from the
 * arguments, looks the job up, and fills the details, trigger and task lists in fragment
 * transactions. It also binds the collapsible section headers. Rows report clicks by tag to
 * onTagClicked, which opens activities, pickers or dialogs, or passes the tag to the child
 * fragments. People's names arrive later: loadPersonalInfo asks for them in a batch, and
 * fillPersonNames finds the rows by fragment tag to write them, so those tags must match the ones
 * setupView assigns. A local broadcast receiver registered in setupView is removed in onDestroy.
 */
package com.talvolia.fragments;

import androidx.fragment.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.talvolia.activities.AddVehicleToJobActivity;
import com.talvolia.activities.IdentityHumanActivity;
import com.talvolia.activities.IdentityVehicleActivity;
import com.talvolia.activities.SelectHumanIdentitiesActivity;
import com.talvolia.activities.TripDetailsActivity;
import com.talvolia.datamodel.BWAddress;
import com.talvolia.datamodel.BWFuelTransactionEvent;
import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.datamodel.BWJob;
import com.talvolia.datamodel.BWJobTask;
import com.talvolia.datamodel.BWJobTaskBoolean;
import com.talvolia.datamodel.BWJobTaskDate;
import com.talvolia.datamodel.BWJobTaskNumber;
import com.talvolia.datamodel.BWJobTaskSection;
import com.talvolia.datamodel.BWJobTaskText;
import com.talvolia.datamodel.BWJobTaskTextEnum;
import com.talvolia.datamodel.BWPersonalInfo;
import com.talvolia.datamodel.BWVehicleIdentity;
import com.hach.fleet.R;
import com.mivaren.context.ActivityManager;
import com.mivaren.context.FleetManager;
import com.mivaren.context.Job;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.callbacks.ActionDispatcher;
import app.callbacks.BaseActivity;
import app.fleet2.DriveQueryHandler;
import app.fleet2.JobListManager;
import app.fleet2.OrganizationService;
import app.fleet2.PersonalInfoLoadHandler;
import app.fleet2.ServiceFactory;
import app.fleet2.TripService;
import app.journey.CacheLoadHandler;
import app.journey.JourneyManager;
import app.journey3.JourneyAdapter;
import parcels.HumanIdentityParcel;
import parcels.VehicleIdentityParcel;
import app.tasks.DispatchTask;
import app.ui.BaseFragment;
import app.ui.DividerFragment;
import app.ui.DueDateChangeListener;
import app.ui.EndTimeEstimateListener;
import app.ui.HeaderVisibilityListener;
import app.ui.IdentityAssignCallback;
import app.ui.ImageRowHolder;
import app.ui.JobCallbackAdapter;
import app.ui.JobEndTimeListener;
import app.ui.JobStartTimeListener;
import app.ui.JobUpdateReceiver;
import app.ui.PersonalInfoLoadCallback;
import app.ui.SelectableHeaderVisibilityListener;
import app.ui.TelematicsEventResult;
import app.ui.TimeEstimateCallback;
import app.ui.VisibilityListener;
import app.util.AccountSettings;
import app.util.DateTimePicker;
import app.util.DialogUtils;
import app.util.SpannableUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Hosts every row fragment of the screen and receives their clicks through InfoItemClickListener,
 * so every click tag given to a row below must have a case in onTagClicked, be parsed in its
 * default branch, or be meant for the child fragments it forwards to.
 */
public class JobInfoFragment extends BaseFragment implements InfoItemFragment.InfoItemClickListener {

    /**
     * Option flag passed unchanged to InfoItemFragment.newInstanceWithOptions and to
     * TelematicsEventResult.
     */
    public static final int DEFAULT_FLAG = 0;

    /**
     * Non-null means the receiver is registered with the activity's LocalBroadcastManager.
     * setupView checks it so a second run does not register a second receiver, and onDestroy
     * unregisters it and sets it back to null.
     */
    public JobUpdateReceiver jobUpdateReceiver;
    /**
     * Set by setupView from the job list manager and read by nearly every other method.
     * onTagClicked returns while it is null, but fillPersonNames and the open* helpers use it
     * without checking, so they must only run once setupView has found a job.
     */
    public BWJob job = null;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_job_group_info_items;
    }

    /**
     * Shows the journey section only when the job has a journey creator or a geofence id;
     * otherwise it hides the whole journey layout, and it does the same when the child fragment is
     * missing. When the section is shown, the name and external id rows are hidden and the list is
     * cleared. A "Create Journey" button row is then shown, unless a geofence id exists, in which
     * case a journey card replaces the button. Finally the stored journey for that id is observed,
     * so the card refreshes as the journey data arrives.
     */
    public final void setupJourneyFragment(FragmentManager fragmentManager, View view) {
        JobJourneyFragment journeyFragment = (JobJourneyFragment) fragmentManager.findFragmentById(R.id.journey_fragment);

        if ((journeyFragment != null) && (job.hasJourneyCreator() || !SpannableUtils.isNullOrEmpty(job.getGeoFenceId()))) {

            int jobId = job.getId();
            String fenceId = job.getGeoFenceId();

            journeyFragment.jobId = jobId;
            JourneyManager journeyManager = JourneyManager.getInstance(journeyFragment.getContext());
            JourneyAdapter journeyAdapter = new JourneyAdapter();
            // The view holder is created against journeyLayout as parent with view type 0; it is
            // only attached to the layout when a geofence id exists.
            JourneyAdapter.JourneyViewHolder viewHolder = (JourneyAdapter.JourneyViewHolder) journeyAdapter.createViewHolder(journeyFragment.journeyLayout, 0);
            journeyFragment.nameFragment.getView().setVisibility(View.GONE);
            journeyFragment.externalIdFragment.getView().setVisibility(View.GONE);
            journeyFragment.journeyLayout.setVisibility(View.VISIBLE);
            // Cleared first so that running setup again does not stack a second journey card.
            journeyFragment.journeyLayout.removeAllViews();
            journeyFragment.addJourneyFragment.getView().setVisibility(View.VISIBLE);
            // The button row carries CLICK_TAG_ADD_JOURNEY, which has no case of its own in
            // onTagClicked; if it reaches that method it falls into the default branch and is
            // forwarded to the journey fragment along with the other children.
            journeyFragment.addJourneyFragment.updateArguments(journeyFragment.getString(R.string.Create_Journey), "", "CLICK_TAG_ADD_JOURNEY",
                    InfoItemFragment.InfoItemType._button_, R.color.blue, R.color.light_gray);

            // A geofence already exists: show it instead of the create button
            if (!SpannableUtils.isNullOrEmpty(fenceId)) {
                journeyFragment.addJourneyFragment.getView().setVisibility(View.GONE);
                journeyFragment.journeyLayout.addView(viewHolder.itemView);
                // The fetch and the observer below share the same JourneyManager, whose database
                // the observer reads, so the card updates once the geofence is stored.
                FleetManager.GetGeoFence(fenceId, new CacheLoadHandler(journeyManager));
            }
            // The observer is bound to journeyFragment as lifecycle owner, so it stops with that
            // child fragment rather than with this one; JobJourneyObserver fills the view holder
            // created above.
            journeyManager.database.getJourneyDao().observeById(fenceId)
                    .observe(journeyFragment, new JobJourneyObserver(journeyFragment, journeyAdapter, viewHolder));
        } else if (view != null) {
            // Also reached when the journey child fragment is absent, as long as a root view was
            // passed in.
            view.findViewById(R.id.journey_linear_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Builds the whole screen in a fixed order. First it loads the job and binds the seven section
     * headers, which happens even when no job is found. Then it runs the details transaction and
     * starts the name batch, shows links, then the trigger transaction and the task transaction.
     * After that it loads attachments and comments, registers the update receiver and marks the
     * job as viewed. Each transaction is executed at once, so its tagged rows exist before
     * anything looks them up by tag.
     */
    @Override
    public final void setupView(ServiceFactory serviceFactory, View view) {
        Resources resources = getResources();

        FragmentManager fragmentManager = getChildFragmentManager();

        JobListManager jobListManager = getTripService();

        // Without arguments the job field keeps its previous value; a missing key gives -1, and
        // whatever getJob returns for it decides whether the rest of the setup runs.
        Bundle arguments = getArguments();
        if (arguments != null) {
            int jobId = arguments.getInt("KeyJobId", -1);
            job = jobListManager.getJob(jobId);
        }

        // The layout must contain every child fragment named below. Their views are read
        // unchecked, and the header fragments are bound unchecked as well.
        View journeyFragmentView = fragmentManager.findFragmentById(R.id.journey_fragment).getView();

        LinearLayout jobDetailsListLayout = view.findViewById(R.id.details_list_view);
        View linksFragmentView = fragmentManager.findFragmentById(R.id.links_fragment).getView();
        LinearLayout triggerLinearLayout = view.findViewById(R.id.trigger_list_view);
        LinearLayout tasksList = view.findViewById(R.id.tasks_list_view);
        View attachmentsView = fragmentManager.findFragmentById(R.id.attachments_fragment).getView();
        View commentsView = fragmentManager.findFragmentById(R.id.comments_fragment).getView();

        SelectableHeaderFragment journeyHeaderView = (SelectableHeaderFragment) fragmentManager.findFragmentById(R.id.journey_header_fragment);
        SelectableHeaderFragment jobDetailsHeaderView = (SelectableHeaderFragment) fragmentManager.findFragmentById(R.id.details_header_fragment);
        SelectableHeaderFragment linksHeaderView = (SelectableHeaderFragment) fragmentManager.findFragmentById(R.id.links_header_fragment);
        SelectableHeaderFragment triggerHeaderView = (SelectableHeaderFragment) fragmentManager.findFragmentById(R.id.trigger_header_fragment);
        SelectableHeaderFragment tasksHeader = (SelectableHeaderFragment) fragmentManager.findFragmentById(R.id.tasks_header_fragment);
        SelectableHeaderFragment attachmentsHeaderView = (SelectableHeaderFragment) fragmentManager.findFragmentById(R.id.attachments_header_fragment);
        SelectableHeaderFragment commentsHeaderView = (SelectableHeaderFragment) fragmentManager.findFragmentById(R.id.comments_header_fragment);

        // Each header toggles the visibility of its section's view through the listener it is
        // given; the boolean and the trailing index are passed through unchanged to bind and the
        // listener.
        journeyHeaderView.bind(resources.getString(R.string.Journey), true, new SelectableHeaderVisibilityListener(journeyFragmentView, 0));
        jobDetailsHeaderView.bind(resources.getString(R.string.Details), false, new VisibilityListener(jobDetailsListLayout, 0));
        linksHeaderView.bind(resources.getString(R.string.Linked_jobs), false, new SelectableHeaderVisibilityListener(linksFragmentView, 1));
        triggerHeaderView.bind(resources.getString(R.string.job_info_trigger_event), true, new VisibilityListener(triggerLinearLayout, 1));
        tasksHeader.bind(resources.getString(R.string.Tasks), true, new SelectableHeaderVisibilityListener(tasksList, 2));
        // The job can still be null here, so the required-file asterisk is guarded; the other
        // headers do not read the job.
        attachmentsHeaderView.bind(resources.getString(R.string.Attachments)+ ((job != null && job.isFileRequired()) ? "*" : ""), false, new VisibilityListener(attachmentsView, 2));
        // The comments header gets a listener that also holds this fragment and its child
        // FragmentManager, unlike the plain visibility listeners above.
        commentsHeaderView.bind(resources.getString(R.string.Comments), false, new HeaderVisibilityListener(this, fragmentManager, commentsView));

        Context context = getContext();

        if ((job != null) && (context != null)) {

            setupJourneyFragment(fragmentManager, view);

            // Maps a person id, widened to long, to that person's private keys, one entry per
            // person whose name must be fetched. A person who fills several roles is requested
            // only once because a later put for the same id replaces the earlier entry.
            HashMap identities = new HashMap<>();
            String notAvailable = context.getString(R.string.NA);

            // One transaction holds all detail rows, and they appear in the order they are added.
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // Job info
            transaction.add(R.id.details_list_view, DividerFragment.newInstance(R.dimen.view_size_1_dip), null);
            transaction.add(R.id.details_list_view, InfoItemFragment.newInstance(resources.getString(R.string.Title), job.getTitle(), "", InfoItemFragment.InfoItemType._none_), null);


            // Long descriptions are cut for the row and offered in full through a click. For
            // example, a 350-character description shows its first 200 characters plus "...", with
            // an arrow and CLICK_TAG_DESCRIPTION; a 150-character one is shown whole with no click
            // tag; an empty one shows the N/A text.
            String description;
            String descriptionTag = "";
            InfoItemFragment.InfoItemType descriptionIconType = InfoItemFragment.InfoItemType._none_;
            if (job.getDescription().length() == 0) {
                description = notAvailable;
            } else if(job.getDescription().length() >= 200){
                description = job.getDescription().substring(0, 200);
                description = description + "...";
                descriptionIconType = InfoItemFragment.InfoItemType._arrow_;
                descriptionTag = "CLICK_TAG_DESCRIPTION";
            }
            else {
                description = job.getDescription();
            }
            transaction.add(R.id.details_list_view, InfoItemFragment.newInstance(resources.getString(R.string.Description), description, descriptionTag, descriptionIconType), null);

            // Assignee names are not shown here; only their ids go into the batch, and
            // fillPersonNames writes the joined names later.
            for (BWHumanIdentity assignee : job.getAssignees()) {
                identities.put((long) assignee.getId(), assignee.getPrivateKeys());
            }

            String assigneeText = resources.getString(R.string.assignees) + ((job.isAssigneeRequired()) ? "*" : "");
            InfoItemFragment.InfoItemType assigneeIconType = InfoItemFragment.InfoItemType._none_;
            String assigneeTag = "";

            String assigneeListString;

            // An empty value is a placeholder that fillPersonNames replaces with the names, or
            // with N/A if none come back.
            if (job.hasAssigneeSet()) {
                assigneeListString = "";
            } else {
                assigneeListString = notAvailable;
            }

            String assigneeRightText = "";

            // Editing others' assignment takes priority over self-assignment. With only
            // self-assignment allowed, the action text toggles on whether the current user is
            // already an assignee, and both labels send the same CLICK_TAG_ASSIGN_TO_ME.
            if (job.canAssignToOthers(context)) {
                assigneeRightText = resources.getString(R.string.Edit);
                assigneeTag = "CLICK_TAG_ASSIGNEES_EDIT";
            } else if (job.canAssignToMe(context)) {
                assigneeRightText =  (job.isAssignee(context) ) ?
                        context.getString(R.string.unassign_me) :
                        context.getString(R.string.assign_to_me);
                assigneeTag = "CLICK_TAG_ASSIGN_TO_ME";
            }

            // The click tag (assigneeTag, possibly empty) is what onTagClicked receives. The
            // fragment tag is separate and is how fillPersonNames, postClickTag and the
            // DispatchTask in onTagClicked find this row.
            transaction.add(R.id.details_list_view, InfoItemFragment.newInstanceWithOptions(assigneeText, assigneeListString, "", assigneeIconType, R.color.dark_gray,
                    R.color.dark_gray, R.color.white, assigneeRightText, assigneeTag, DEFAULT_FLAG), "CLICK_TAG_ASSIGNEES_EDIT"); // Tagged so the names can be filled in later

            if (job.hasAssigneeGroup()) {
                transaction.add(R.id.details_list_view, InfoItemFragment.newInstance(resources.getString(R.string.job_info_assignee_group), job.getAssigneeGroup().getName(), "", assigneeIconType), null);
            }

            if (job.hasCustomer()) {
                // A missing customer identity is treated as id 0, and id 0 means no customer: the
                // row shows N/A, has no click tag and adds no name request.
                long customerId = (job.getCustomerIdentity() == null) ? 0 : job.getCustomerIdentity().getId();

                String customerText = resources.getString(R.string.job_info_client) + ((job.isCustomerRequired()) ? "*" : "");
                String customerListString;
                String customerTag = "";
                InfoItemFragment.InfoItemType customerIconType = InfoItemFragment.InfoItemType._none_;

                // With a known customer the row waits for its name from the batch and opens the
                // customer profile when clicked, through openCustomerIdentity(true).
                if (customerId != 0) {
                    identities.put(customerId, job.getCustomerIdentity().getPrivateKeys());
                    customerListString = "";
                    customerTag = "CLICK_TAG_CUSTOMER_SHOW";
                    customerIconType = InfoItemFragment.InfoItemType._arrow_;
                } else {
                    customerListString = notAvailable;
                }

                String customerRightString = "";
                String customerRightTag = "";
                // The Edit action opens the customer picker through openCustomerIdentity(false).
                if (job.canEditCustomer(context)) {
                    customerRightString = resources.getString(R.string.Edit);
                    customerRightTag = "CLICK_TAG_CUSTOMER_EDIT";
                }

                transaction.add(R.id.details_list_view, InfoItemFragment.newInstanceWithOptions(customerText, customerListString, customerTag, customerIconType, R.color.dark_gray,
                        R.color.dark_gray, R.color.white, customerRightString, customerRightTag, DEFAULT_FLAG), "CLICK_TAG_CUSTOMER_SHOW"); // Tagged so the names can be filled in later
            }

            if (job.hasCustomerGroup()) {
                transaction.add(R.id.details_list_view, InfoItemFragment.newInstance(resources.getString(R.string.job_info_customer_group), job.getCustomerGroup().getName(), "", InfoItemFragment.InfoItemType._none_), null);
            }

            // The creator identity is read without a null check, so the job must always carry one.
            // Id 0 means no reporter; the row then shows N/A with no arrow and no click. The row
            // is still tagged either way, but fillPersonNames only overwrites it when a name is
            // returned, so N/A stays.
            long reporterId = job.getCreatorIdentity().getId();
            InfoItemFragment reporterView;
            if (reporterId != 0) {
                identities.put(reporterId, job.getCreatorIdentity().getPrivateKeys());
                reporterView = InfoItemFragment.newInstance(resources.getString(R.string.job_info_reporter), "", "CLICK_TAG_REPORTER", InfoItemFragment.InfoItemType._arrow_);
            } else {
                reporterView = InfoItemFragment.newInstance(resources.getString(R.string.job_info_reporter), notAvailable, "", InfoItemFragment.InfoItemType._none_);
            }
            transaction.add(R.id.details_list_view, reporterView, "CLICK_TAG_REPORTER");

            // Same pattern as the reporter row, using the dispatcher identity and
            // CLICK_TAG_DISPATCHER.
            long dispatcherId = job.getDispatcherIdentity().getId();
            InfoItemFragment dispatcherView;
            if (dispatcherId != 0) {
                identities.put(dispatcherId, job.getDispatcherIdentity().getPrivateKeys());
                dispatcherView = InfoItemFragment.newInstance(resources.getString(R.string.job_info_dispatcher), "", "CLICK_TAG_DISPATCHER", InfoItemFragment.InfoItemType._arrow_);
            } else {
                dispatcherView = InfoItemFragment.newInstance(resources.getString(R.string.job_info_dispatcher), notAvailable, "", InfoItemFragment.InfoItemType._none_);
            }
            transaction.add(R.id.details_list_view, dispatcherView, "CLICK_TAG_DISPATCHER");

            // Unlike the people rows, the vehicle name comes straight from the job, not from the
            // name batch; vehicle id 0 leaves the N/A text and no click tag.
            if (job.hasEntity()) {
                long vehicleId = job.getEntityIdentity().getId();

                String vehicleText = resources.getString(R.string.job_info_vehicle) + ((job.isVehicleRequired()) ? "*" : "");
                String vehicleListString = notAvailable;
                String vehicleTag = "";
                InfoItemFragment.InfoItemType vehicleIconType = InfoItemFragment.InfoItemType._none_;

                if (vehicleId != 0) {
                    vehicleListString = job.getEntityNameString(context);
                    vehicleTag = "CLICK_TAG_VEHICLE_SHOW";
                    vehicleIconType = InfoItemFragment.InfoItemType._arrow_;
                }

                String vehicleRightString = "";
                String vehicleRightTag = "";
                if (job.canEditEntity(context)) {
                    vehicleRightString = resources.getString(R.string.Edit);
                    vehicleRightTag = "CLICK_TAG_VEHICLE_EDIT";
                }

                transaction.add(R.id.details_list_view, InfoItemFragment.newInstanceWithOptions(vehicleText, vehicleListString, vehicleTag, vehicleIconType, R.color.dark_gray,
                        R.color.dark_gray, R.color.white, vehicleRightString, vehicleRightTag, DEFAULT_FLAG), "CLICK_TAG_VEHICLE_SHOW");
            }

            if (job.hasEntityGroup()) {
                transaction.add(R.id.details_list_view, InfoItemFragment.newInstance(resources.getString(R.string.job_info_vehicle_group), job.getEntityGroup().getName(), "", InfoItemFragment.InfoItemType._none_), null);
            }

            // Addresses
            if (job.isOffsite()) {

                int addressCount = job.getAddresses().size();
                CharSequence addressText;
                for (int i = 0; i < addressCount; i++) {
                    BWAddress address = job.getAddresses().get(i);

                    addressText = address.getAddressTitleMultilineString(i, addressCount, getContext());

                    transaction.add(R.id.details_list_view, InfoItemFragment.newInstance(addressText, address.getAddressMultilineString(getContext()), "CLICK_TAG_ADDRESS-" + i, InfoItemFragment.InfoItemType._arrow_), null);
                }
            }

            // Schedulable jobs show start and end times; other jobs show a due date and the time
            // estimate. When dates are editable, the date rows get a pen icon and a click tag that
            // is also their fragment tag. The estimate row never gets a click tag in either case.
            if (job.isSchedulable()) {

                if (job.canEditDates(context)) {
                    transaction.add(R.id.details_list_view, InfoItemFragment.newInstance(resources.getString(R.string.job_info_start_time), job.getStartDateString(context), "CLICK_TAG_START_TIME", InfoItemFragment.InfoItemType._pen_), "CLICK_TAG_START_TIME");
                    transaction.add(R.id.details_list_view, InfoItemFragment.newInstance(resources.getString(R.string.job_info_end_time), job.getEndDateString(context), "CLICK_TAG_END_TIME", InfoItemFragment.InfoItemType._pen_), "CLICK_TAG_END_TIME");
                } else {
                    transaction.add(R.id.details_list_view, InfoItemFragment.newInstance(resources.getString(R.string.job_info_start_time), job.getStartDateString(context), "", InfoItemFragment.InfoItemType._none_), null);
                    transaction.add(R.id.details_list_view, InfoItemFragment.newInstance(resources.getString(R.string.job_info_end_time), job.getEndDateString(context), "", InfoItemFragment.InfoItemType._none_), null);
                }
            } else {
                if (job.canEditDates(context)) {
                    transaction.add(R.id.details_list_view, InfoItemFragment.newInstance(resources.getString(R.string.job_info_due_date), job.getDueDateString(context), "CLICK_TAG_DUE_DATE", InfoItemFragment.InfoItemType._pen_), "CLICK_TAG_DUE_DATE");
                    // The minutes from getTimeEstimateMinutes are formatted into the
                    // job_info_x_min string resource.
                    transaction.add(R.id.details_list_view, InfoItemFragment.newInstance(resources.getString(R.string.job_info_estimate), resources.getString(R.string.job_info_x_min, job.getTimeEstimateMinutes()), "", InfoItemFragment.InfoItemType._none_), null);
                } else {
                    transaction.add(R.id.details_list_view, InfoItemFragment.newInstance(resources.getString(R.string.job_info_due_date), job.getDueDateString(context), "", InfoItemFragment.InfoItemType._none_), null);
                    transaction.add(R.id.details_list_view, InfoItemFragment.newInstance(resources.getString(R.string.job_info_estimate), resources.getString(R.string.job_info_x_min, job.getTimeEstimateMinutes()), "", InfoItemFragment.InfoItemType._none_), null);
                }
            }

            // Estimated start and end rows are added in addition to the rows above, with the same
            // editable or read-only split.
            if (job.hasTimeEstimate()) {

                if (job.canEditDates(context)) {
                    transaction.add(R.id.details_list_view, InfoItemFragment.newInstance(resources.getString(R.string.job_info_start_time_estimate), job.getStartDateEstimateString(context), "CLICK_TAG_START_TIME_EST", InfoItemFragment.InfoItemType._pen_), "CLICK_TAG_START_TIME_EST");
                    transaction.add(R.id.details_list_view, InfoItemFragment.newInstance(resources.getString(R.string.job_info_end_time_estimate), job.getEndDateEstimateString(context), "CLICK_TAG_END_TIME_EST", InfoItemFragment.InfoItemType._pen_), "CLICK_TAG_END_TIME_EST");
                } else {
                    transaction.add(R.id.details_list_view, InfoItemFragment.newInstance(resources.getString(R.string.job_info_start_time_estimate), job.getStartDateEstimateString(context), "", InfoItemFragment.InfoItemType._none_), null);
                    transaction.add(R.id.details_list_view, InfoItemFragment.newInstance(resources.getString(R.string.job_info_end_time_estimate), job.getEndDateEstimateString(context), "", InfoItemFragment.InfoItemType._none_), null);
                }
            }

            // State
            String stateTag = "CLICK_TAG_STATE";
            String stateString = BWJob.getStateString(context, job.state());
            // When the state is editable, CLICK_TAG_STATE serves as both click tag and fragment
            // tag; onTagClicked looks the row up by that tag and only opens the state sheet if the
            // row's view exists.
            if (job.canEditState(context)) {
                transaction.add(R.id.details_list_view, InfoItemFragment.newInstance(resources.getString(R.string.job_info_state), stateString, stateTag, InfoItemFragment.InfoItemType._pen_), stateTag);
            } else {
                transaction.add(R.id.details_list_view, InfoItemFragment.newInstance(resources.getString(R.string.job_info_state), stateString, "", InfoItemFragment.InfoItemType._none_), null);
            }

            // The rows must be attached before the name batch starts, because with no ids
            // loadPersonalInfo calls fillPersonNames immediately and it finds rows only by tag.
            transaction.commit();
            fragmentManager.executePendingTransactions();

            // The first name batch covers only the detail rows' people; the trigger branches below
            // start their own batches, and each includes these ids again.
            loadPersonalInfo(context, identities);

            JobLinksFragment linksFragment = (JobLinksFragment) fragmentManager.findFragmentById(R.id.links_fragment);
            linksFragment.showLinks(job.getId());

            // Trigger Info
            if (!job.hasTriggerEvent())
            {
                view.findViewById(R.id.trigger_linear_layout).setVisibility(View.GONE);
            } else
            {
                transaction = fragmentManager.beginTransaction();

                transaction.add(R.id.trigger_list_view, DividerFragment.newInstance(R.dimen.view_size_1_dip), null);

                String typeTitle = resources.getString(R.string.Type);
                String typeValue = job.getTriggerEventType(context);
                transaction.add(R.id.trigger_list_view, InfoItemFragment.newInstance(typeTitle, typeValue, "", InfoItemFragment.InfoItemType._none_), null);

                // A fuel transaction replaces the generic At/By/With rows with its own rows,
                // covering time, vehicle, driver, assigned driver, station, address, volume, cost
                // and a map image.
                if (job.hasFuelTransactionEvent())
                {
                    BWFuelTransactionEvent fuelEvent = job.getFuelTransactionEvent();

                    String atTitle = resources.getString(R.string.At);
                    String atValue = fuelEvent.getTimeOfTransactionString(context);
                    transaction.add(R.id.trigger_list_view, InfoItemFragment.newInstance(atTitle, atValue, "", InfoItemFragment.InfoItemType._none_), null);

                    // The vehicle row reuses CLICK_TAG_TRIGGER_WITH, and onTagClicked picks the
                    // fuel event's vehicle for it when a fuel event exists.
                    if(fuelEvent.getVehicleIdentity() != null) {
                        String vehicleTitle = resources.getString(R.string.Vehicle);
                        String vehicleValue = fuelEvent.getVehicleString(context);
                        transaction.add(R.id.trigger_list_view, InfoItemFragment.newInstance(vehicleTitle, vehicleValue, "CLICK_TAG_TRIGGER_WITH", InfoItemFragment.InfoItemType._arrow_), null);
                    }

                    // The details batch's ids go along, since fillPersonNames refills every name
                    // row from whichever batch answers last.
                    HashMap requests = new HashMap<>(identities);

                    if(fuelEvent.getIdentityHuman() != null) {
                        String byTitle = resources.getString(R.string.Driver);
                        String byValue = "";
                        // The fragment tag lets fillPersonNames write the driver's name here; it
                        // reads the fuel event's human identity for this tag when the job has a
                        // fuel transaction event.
                        transaction.add(R.id.trigger_list_view, InfoItemFragment.newInstance(byTitle, byValue, "CLICK_TAG_TRIGGER_BY", InfoItemFragment.InfoItemType._arrow_), "CLICK_TAG_TRIGGER_BY");
                        requests.put((long) fuelEvent.getIdentityHuman().getId(), fuelEvent.getIdentityHuman().getPrivateKeys());
                    }

                    if(fuelEvent.getAssignedIdentity() != null) {
                        String byTitle = resources.getString(R.string.trigger_transation_assigned_driver);
                        String byValue = "";
                        // This row exists only in the fuel branch, which is why fillPersonNames
                        // and onTagClicked read getFuelTransactionEvent for this tag.
                        transaction.add(R.id.trigger_list_view, InfoItemFragment.newInstance(byTitle, byValue, "CLICK_TAG_TRIGGER_ASSIGNED", InfoItemFragment.InfoItemType._arrow_), "CLICK_TAG_TRIGGER_ASSIGNED");
                        requests.put((long) fuelEvent.getAssignedIdentity().getId(), fuelEvent.getAssignedIdentity().getPrivateKeys());
                    }

                    if (!requests.isEmpty()) {
                        loadPersonalInfo(context, requests);
                    }

                    loadPersonalInfo(context, requests);

                    // Site
                    String siteTitle = resources.getString(R.string.trigger_transation_fuel_station_name);
                    String siteValue = fuelEvent.getReportedFuelingStationName();
                    transaction.add(R.id.trigger_list_view, InfoItemFragment.newInstance(siteTitle, siteValue, "", InfoItemFragment.InfoItemType._none_), null);

                    // Address
                    String addressTitle = resources.getString(R.string.Address);
                    String addressValue = fuelEvent.getReportedFuelingStationAddress();
                    transaction.add(R.id.trigger_list_view, InfoItemFragment.newInstance(addressTitle, addressValue, "", InfoItemFragment.InfoItemType._none_), null);

                    // Fuel quantity
                    String fuelTitle = resources.getString(R.string.trigger_transation_fuel_volume);
                    String fuelValue = fuelEvent.getFuelVolumeString(context);
                    transaction.add(R.id.trigger_list_view, InfoItemFragment.newInstance(fuelTitle, fuelValue, "", InfoItemFragment.InfoItemType._none_), null);

                    // Cost
                    String costTitle = resources.getString(R.string.trigger_transation_cost);
                    String costValue = fuelEvent.getCostString(context);
                    transaction.add(R.id.trigger_list_view, InfoItemFragment.newInstance(costTitle, costValue, "", InfoItemFragment.InfoItemType._none_), null);

                    double itemLatitude = fuelEvent.getLat();
                    double itemLongitude = fuelEvent.getLng();

                    // The map row gets its coordinates, background colour and padding of 16 on
                    // each side through its arguments, which must be set before the fragment is
                    // added.
                    ImageRowHolder imageRow = new ImageRowHolder();

                    // Pass the coordinates and layout to the ImageRowHolder via the Bundle
                    Bundle args = new Bundle();
                    args.putDouble("KeyLat", itemLatitude);
                    args.putDouble("KeyLng", itemLongitude);
                    args.putInt("KeyBackgroundColorRes", R.color.white);
                    args.putInt("KeyPaddingStart", 16);
                    args.putInt("KeyPaddingTop", 16);
                    args.putInt("KeyPaddingEnd", 16);
                    args.putInt("KeyPaddingBottom", 16);

                    imageRow.setArguments(args);

                    transaction.add(R.id.trigger_list_view, imageRow, null);

                } else {
                    // The non-fuel trigger shows the time only when the job has one.
                    if (job.hasTriggerEventAt()) {
                        String atTitle = resources.getString(R.string.At);
                        String atValue = job.getTriggerEventAt(context);
                        transaction.add(R.id.trigger_list_view, InfoItemFragment.newInstance(atTitle, atValue, "", InfoItemFragment.InfoItemType._none_), null);
                    }

                    // The By row starts empty and gets its name from a batch that holds the detail
                    // ids plus the trigger identity.
                    if (job.hasTriggerEventIdentitySet()) {
                        String byTitle = resources.getString(R.string.By);
                        String byValue = "";
                        InfoItemFragment.InfoItemType iconType = InfoItemFragment.InfoItemType._arrow_;
                        String iconTag = "CLICK_TAG_TRIGGER_BY";
                        transaction.add(R.id.trigger_list_view, InfoItemFragment.newInstance(byTitle + ((job.isTriggerIdentityRequired()) ? "*" : ""), byValue, iconTag, iconType), "CLICK_TAG_TRIGGER_BY");

                        HashMap requests = new HashMap<>(identities);
                        requests.put((long) job.getTriggerEventIdentity().getId(), job.getTriggerEventIdentity().getPrivateKeys());
                        loadPersonalInfo(context, requests);
                    }

                    if (job.hasTriggerEventVehicleSet()) {
                        String withTitle = resources.getString(R.string.With);
                        String withValue = job.hasTriggerEventVehicleSet() ? job.getTriggerEventVehicle().getLabelString(context) : resources.getString(R.string.NA);
                        InfoItemFragment.InfoItemType iconType = InfoItemFragment.InfoItemType._arrow_;
                        String iconTag = "CLICK_TAG_TRIGGER_WITH";
                        // This row has no fragment tag, so nothing updates it after it is added;
                        // its click uses CLICK_TAG_TRIGGER_WITH.
                        transaction.add(R.id.trigger_list_view, InfoItemFragment.newInstance(withTitle+((job.isTriggerVehicleRequired()) ? "*" : ""), withValue, iconTag, iconType), null);
                    }

                    // Every non-fuel trigger gets a Details row; onTagClicked decides from the
                    // event kind whether it opens a telematics event or a trip, or does nothing.
                    String jobDetailOptionsTitle = resources.getString(R.string.Details);
                    String jobDetailOptionsText = "";
                    String iconTag = "CLICK_TAG_TRIGGER_DETAILS";
                    transaction.add(R.id.trigger_list_view, InfoItemFragment.newInstance(jobDetailOptionsTitle, jobDetailOptionsText, iconTag, InfoItemFragment.InfoItemType._arrow_), null);
                }

                // Executed at once like the details transaction, so the trigger rows are attached
                // before this method returns.
                transaction.commit();
                fragmentManager.executePendingTransactions();
            }

            // Each supported task type becomes a JobTaskFragment configured only through its
            // arguments. Every type carries the same base keys (job id, task id, template task id
            // and title, type ordinal, title, description, collapsed-state ordinal, depth) plus
            // its own value keys. The ordinals only stay valid if JobTaskFragment decodes them
            // with the same enum order.
            List<BWJobTask> tasks = job.getTasks();

            // Handle empty tasks
            //
            if (tasks.isEmpty()) {
                // With no tasks, the task section is hidden and no task transaction is made.
                view.findViewById(R.id.tasks_linear_layout).setVisibility(View.GONE);

            } else {
                transaction = fragmentManager.beginTransaction();

                for (BWJobTask task : tasks) {
                    JobTaskFragment jobTaskFragment = null;
                    switch(task.getJobTaskType())
                    {

                        case _text_:
                            BWJobTaskText textTask = (BWJobTaskText) task;

                            jobTaskFragment = new JobTaskFragment();

                            Bundle textBundle = new Bundle();
                            textBundle.putInt("KeyJobId", job.getId());
                            textBundle.putInt("KeyTaskId", textTask.getId());
                            textBundle.putInt("KeyTempTaskId", textTask.getJobTemplateTaskId());
                            textBundle.putString("KeyTempTaskTitle", textTask.getTitle());
                            textBundle.putInt("KeyTaskType", textTask.getJobTaskType().ordinal());
                            textBundle.putString("KeyTitle", textTask.getTitleString());
                            textBundle.putString("KeyDesc", textTask.getDescription());
                            textBundle.putString("KeyValueString", textTask.getCurrentValue());
                            textBundle.putInt("KeyIsCollapsed", textTask.getCollapsedState().ordinal());
                            textBundle.putInt("KeyDepth", textTask.getDepth());

                            jobTaskFragment.setArguments(textBundle);

                            break;

                        // Sections carry no value of their own; instead, KeyInfo holds a summary
                        // string from getInfoString that also depends on whether the job has
                        // points.
                        case _section_:
                            BWJobTaskSection sectionTask = (BWJobTaskSection) task;

                            jobTaskFragment = new JobTaskFragment();

                            Bundle sectionBundle = new Bundle();
                            sectionBundle.putInt("KeyJobId", job.getId());
                            sectionBundle.putInt("KeyTaskId", sectionTask.getId());
                            sectionBundle.putInt("KeyTempTaskId", sectionTask.getJobTemplateTaskId());
                            sectionBundle.putString("KeyTempTaskTitle", sectionTask.getTitle());
                            sectionBundle.putInt("KeyTaskType", sectionTask.getJobTaskType().ordinal());
                            sectionBundle.putString("KeyTitle", sectionTask.getTitleString());
                            sectionBundle.putString("KeyDesc", sectionTask.getDescription());
                            sectionBundle.putString("KeyInfo", sectionTask.getInfoString(context, job.hasPoints()));
                            sectionBundle.putInt("KeyIsCollapsed", sectionTask.getCollapsedState().ordinal());
                            sectionBundle.putInt("KeyDepth", sectionTask.getDepth());

                            jobTaskFragment.setArguments(sectionBundle);

                            break;

                        case _number_:
                            BWJobTaskNumber numberTask = (BWJobTaskNumber) task;

                            jobTaskFragment = new JobTaskFragment();

                            Bundle numberBundle = new Bundle();
                            numberBundle.putInt("KeyJobId", job.getId());
                            numberBundle.putInt("KeyTaskId", numberTask.getId());
                            numberBundle.putInt("KeyTempTaskId", numberTask.getJobTemplateTaskId());
                            numberBundle.putString("KeyTempTaskTitle", numberTask.getTitle());
                            numberBundle.putInt("KeyTaskType", numberTask.getJobTaskType().ordinal());
                            numberBundle.putString("KeyTitle", numberTask.getTitleString());
                            numberBundle.putString("KeyDesc", numberTask.getDescription());

                            // The number is stored only when present, so the task fragment can
                            // tell an unset number by the missing key.
                            Double numberTaskNumber = numberTask.getCurrentValue();
                            if (numberTaskNumber != null) {
                                numberBundle.putDouble("KeyValueNumber", numberTaskNumber);
                            }

                            numberBundle.putInt("KeyIsCollapsed", numberTask.getCollapsedState().ordinal());
                            numberBundle.putInt("KeyDepth", numberTask.getDepth());

                            jobTaskFragment.setArguments(numberBundle);

                            break;

                        case _boolean_:
                            BWJobTaskBoolean booleanTask = (BWJobTaskBoolean) task;

                            jobTaskFragment = new JobTaskFragment();

                            Bundle booleanBundle = new Bundle();
                            booleanBundle.putInt("KeyJobId", job.getId());
                            booleanBundle.putInt("KeyTaskId", booleanTask.getId());
                            booleanBundle.putInt("KeyTempTaskId", booleanTask.getJobTemplateTaskId());
                            booleanBundle.putString("KeyTempTaskTitle", booleanTask.getTitle());
                            booleanBundle.putInt("KeyTaskType", booleanTask.getJobTaskType().ordinal());
                            booleanBundle.putString("KeyTitle", booleanTask.getTitleString());
                            booleanBundle.putString("KeyDesc", booleanTask.getDescription());
                            booleanBundle.putBoolean("KeyValueBoolean", booleanTask.getCurrentValue());
                            booleanBundle.putInt("KeyIsCollapsed", booleanTask.getCollapsedState().ordinal());
                            booleanBundle.putInt("KeyDepth", booleanTask.getDepth());

                            jobTaskFragment.setArguments(booleanBundle);

                            break;

                        // Date tasks also carry whether time of day is included and the task's
                        // TimeZone. The value is left out when unset, in the same way as for
                        // numbers.
                        case _date_:
                            BWJobTaskDate dateTask = (BWJobTaskDate) task;

                            jobTaskFragment = new JobTaskFragment();

                            Bundle dateBundle = new Bundle();
                            dateBundle.putInt("KeyJobId", job.getId());
                            dateBundle.putInt("KeyTaskId", dateTask.getId());
                            dateBundle.putInt("KeyTempTaskId", dateTask.getJobTemplateTaskId());
                            dateBundle.putString("KeyTempTaskTitle", dateTask.getTitle());
                            dateBundle.putInt("KeyTaskType", dateTask.getJobTaskType().ordinal());
                            dateBundle.putBoolean("KeyTaskDateTime", dateTask.isTimeIncluded());
                            dateBundle.putString("KeyTitle", dateTask.getTitleString());
                            dateBundle.putString("KeyDesc", dateTask.getDescription());

                            Long dateTaskDate = dateTask.getCurrentValue();
                            if (dateTaskDate != null) {
                                dateBundle.putLong("KeyValueDate", dateTaskDate);
                            }

                            TimeZone timeZone = dateTask.getTimeZone();
                            dateBundle.putSerializable("KeyTaskTimeZone", timeZone);

                            dateBundle.putInt("KeyIsCollapsed", dateTask.getCollapsedState().ordinal());
                            dateBundle.putInt("KeyDepth", dateTask.getDepth());

                            jobTaskFragment.setArguments(dateBundle);

                            break;

                        case _text_enum_:
                            BWJobTaskTextEnum textEnumTask = (BWJobTaskTextEnum) task;

                            jobTaskFragment = new JobTaskFragment();

                            Bundle textEnumBundle = new Bundle();
                            textEnumBundle.putInt("KeyJobId", job.getId());
                            textEnumBundle.putInt("KeyTaskId", textEnumTask.getId());
                            textEnumBundle.putInt("KeyTempTaskId", textEnumTask.getJobTemplateTaskId());
                            textEnumBundle.putString("KeyTempTaskTitle", textEnumTask.getTitle());
                            textEnumBundle.putInt("KeyTaskType", textEnumTask.getJobTaskType().ordinal());
                            textEnumBundle.putBoolean("KeyTriState", textEnumTask.isTriState());
                            textEnumBundle.putString("KeyTitle", textEnumTask.getTitleString());
                            textEnumBundle.putString("KeyDesc", textEnumTask.getDescription());
                            textEnumBundle.putString("KeyValueString", textEnumTask.getCurrentValue());
                            // putStringArrayList requires an ArrayList, so the enum values are
                            // copied into one.
                            textEnumBundle.putStringArrayList("KeyValuesString", new ArrayList<String>(textEnumTask.getValues()));
                            textEnumBundle.putInt("KeyIsCollapsed", textEnumTask.getCollapsedState().ordinal());
                            textEnumBundle.putInt("KeyDepth", textEnumTask.getDepth());

                            jobTaskFragment.setArguments(textEnumBundle);

                            break;

                        // Other task types get no fragment, so the null check below skips them.
                        default:
                            // No view for other task types
                            //
                            break;
                    }

                    if (jobTaskFragment != null) {
                        // The fragment tag comes from taskKey. Tasks that share both type and
                        // template task id get the same tag, and a tag lookup then finds only one
                        // of them.
                        transaction.add(R.id.tasks_list_view, jobTaskFragment, JobInfoFragment.this.taskKey(task));
                    }
                }
                // A closing divider follows the last task.
                transaction.add(R.id.tasks_list_view, DividerFragment.newInstance(R.dimen.view_size_1_dip), null);
                transaction.commit();
                fragmentManager.executePendingTransactions();
            }

            AttachmentsFragment attachmentsFragment = (AttachmentsFragment)fragmentManager.findFragmentById(R.id.attachments_fragment);
            attachmentsFragment.loadAttachments(job.getId(), AttachmentsFragment.AttachmentsMode.eJob, job.getAttachments());

            // Comments
            CommentsFragment commentsFragment = (CommentsFragment)fragmentManager.findFragmentById(R.id.comments_fragment);
            commentsFragment.loadComments(job.getId(), job.getOrgId(), CommentsFragment.CommentsMode.eJobComment);

            // Sign up for job data change broadcasts
            //
            IntentFilter jobUpdateIntentFilter = new IntentFilter();
            jobUpdateIntentFilter.addAction("com.talvolia.broadcast.JOB_UPDATED");
            jobUpdateIntentFilter.addAction("com.talvolia.broadcast.JOB_TASK_UPDATED");

            FragmentActivity fragmentActivity = getActivity();

            if (fragmentActivity != null) {
                // Registration happens at most once per receiver; onDestroy clears the field after
                // unregistering.
                if (jobUpdateReceiver == null) {
                    // Construct if we lack a receiver
                    //
                    jobUpdateReceiver = new JobUpdateReceiver(this);
                    LocalBroadcastManager.getInstance(fragmentActivity).registerReceiver(jobUpdateReceiver, jobUpdateIntentFilter);
                }
            }

            // Marks the job as viewed; JobViewedListener ignores both success and failure.
            FleetManager.UpdateJobIsView(job.getId(), true, new JobViewedListener());
        }
    }

    /**
     * Writes fetched names into the rows set up in setupView, finding each by fragment tag and
     * skipping any row that is not present. Ids are looked up as longs, with int ids widened. The
     * assignee and customer rows are always rewritten, falling back to N/A. The reporter,
     * dispatcher and trigger rows change only when a name is found, so their placeholder stays
     * otherwise. Each batch that answers rewrites the rows again.
     */
    public final void fillPersonNames(Context context, LongSparseArray<BWPersonalInfo> personalInfoList) {

        String notAvailable = context.getString(R.string.NA);

        InfoItemFragment infoFragment;
        BWPersonalInfo personalInfo;

        infoFragment = (InfoItemFragment) getChildFragmentManager().findFragmentByTag("CLICK_TAG_ASSIGNEES_EDIT");
        if (infoFragment != null) {
            // Names are joined with ", " and the last separator removed. For example, names A and
            // B give "A, B, ", which setLength trims to "A, B". Assignees missing from the result
            // are silently dropped, and if no name is found at all the row reads N/A.
            StringBuilder assigneeNames = new StringBuilder();
            for (BWHumanIdentity assignee : job.getAssignees()) {
                personalInfo = personalInfoList.get(assignee.getId());
                if (personalInfo != null) {
                    assigneeNames.append(personalInfo.getNameString(context)).append(", ");
                }
            }
            if (assigneeNames.length() == 0) {
                assigneeNames.append(notAvailable);
            } else {
                assigneeNames.setLength(assigneeNames.length() - 2);
            }
            infoFragment.setTitleAsync(assigneeNames.toString());
        }

        infoFragment = (InfoItemFragment) getChildFragmentManager().findFragmentByTag("CLICK_TAG_CUSTOMER_SHOW");
        // Checks hasCustomer again because the row may exist while the current job data no longer
        // has a customer.
        if ((infoFragment != null) && job.hasCustomer()) {
            personalInfo = (job.getCustomerIdentity() == null) ? null : personalInfoList.get(job.getCustomerIdentity().getId());
            String nameString = (personalInfo == null) ? notAvailable : personalInfo.getNameString(context);
            infoFragment.setTitleAsync(nameString);
        }

        infoFragment = (InfoItemFragment) getChildFragmentManager().findFragmentByTag("CLICK_TAG_REPORTER");
        if (infoFragment != null) {
            personalInfo = personalInfoList.get(job.getCreatorIdentity().getId());
            if (personalInfo != null) {
                infoFragment.setTitleAsync(personalInfo.getNameString(context));
            }
        }

        infoFragment = (InfoItemFragment) getChildFragmentManager().findFragmentByTag("CLICK_TAG_DISPATCHER");
        if (infoFragment != null) {
            personalInfo = personalInfoList.get(job.getDispatcherIdentity().getId());
            if (personalInfo != null) {
                infoFragment.setTitleAsync(personalInfo.getNameString(context));
            }
        }

        infoFragment = (InfoItemFragment) getChildFragmentManager().findFragmentByTag("CLICK_TAG_TRIGGER_BY");
        if (infoFragment != null) {

            BWHumanIdentity identity = null;

            // Set the transaction identity if this is a fuel transaction
            if (job.hasFuelTransactionEvent()) {
                identity = job.getFuelTransactionEvent().getIdentityHuman();
            } else {
                identity = job.getTriggerEventIdentity();
            }

            if (identity != null) {
                personalInfo = personalInfoList.get(identity.getId());
                if (personalInfo != null) {
                    infoFragment.setTitleAsync(personalInfo.getNameString(context));
                }
            }
        }

        infoFragment = (InfoItemFragment) getChildFragmentManager().findFragmentByTag("CLICK_TAG_TRIGGER_ASSIGNED");
        if (infoFragment != null) {

            BWHumanIdentity identity = null;

            // The fuel event is read without checking, which relies on this row being created only
            // in setupView's fuel branch.
            identity = job.getFuelTransactionEvent().getAssignedIdentity();

            if (identity != null) {
                personalInfo = personalInfoList.get(identity.getId());
                if (personalInfo != null) {
                    infoFragment.setTitleAsync(personalInfo.getNameString(context));
                }
            }
        }
    }
    /**
     * Dispatches a row's click tag. Person rows open IdentityHumanActivity with a title, identity
     * parcel and org id. Vehicle rows open the vehicle screens, and date rows open a
     * DateTimePicker whose listener receives the chosen value. State opens a bottom sheet, and
     * assignment opens the picker or toggles the current user. Address tags and unknown tags are
     * handled in the default branch. Nothing happens while no job is loaded.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public final void onTagClicked(String tag) {

        if (job == null) {
            return;
        }
        switch (tag) {
            case "CLICK_TAG_REPORTER":
                Intent reporter = new Intent(getContext(), IdentityHumanActivity.class);
                Bundle humanIdentityData2 = new Bundle();
                humanIdentityData2.putString("KeyTitle", getResources().getString(R.string.job_info_reporter));
                humanIdentityData2.putParcelable("KeyHumanIdentity", new HumanIdentityParcel(job.getCreatorIdentity()));
                humanIdentityData2.putInt("KeyOrgId", job.getOrgId());
                reporter.putExtras(humanIdentityData2);
                startActivity(reporter);
                getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                break;

            case "CLICK_TAG_DISPATCHER":
                Intent dispatcher = new Intent(getContext(), IdentityHumanActivity.class);
                Bundle humanIdentityData3 = new Bundle();
                humanIdentityData3.putString("KeyTitle", getResources().getString(R.string.job_info_dispatcher));
                humanIdentityData3.putParcelable("KeyHumanIdentity", new HumanIdentityParcel(job.getDispatcherIdentity()));
                humanIdentityData3.putInt("KeyOrgId", job.getOrgId());
                dispatcher.putExtras(humanIdentityData3);
                startActivity(dispatcher);
                getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                break;

            // The vehicle comes from the fuel event when there is one, otherwise from the trigger;
            // only a positive id opens the screen, and the slide transition is applied only then.
            case "CLICK_TAG_TRIGGER_WITH":
                Intent vehicle = new Intent(getContext(), IdentityVehicleActivity.class);
                Bundle vehicleIdentityData = new Bundle();

                BWVehicleIdentity vehicleIdentity = null;
                if (job.hasFuelTransactionEvent())
                    vehicleIdentity = job.getFuelTransactionEvent().getVehicleIdentity();
                else
                    vehicleIdentity = job.getTriggerEventVehicle();

                if (vehicleIdentity != null) {
                    if (vehicleIdentity.getId() > 0) {
                        vehicleIdentityData.putParcelable("KeyVehicleIdentity", new VehicleIdentityParcel(vehicleIdentity));
                        vehicleIdentityData.putInt("KeyOrgId", job.getOrgId());

                        vehicle.putExtras(vehicleIdentityData);
                        startActivity(vehicle);
                        getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                    }
                }
                break;

            case "CLICK_TAG_TRIGGER_BY" :
                BWHumanIdentity triggerEventIdentity = null;
                if (job.hasFuelTransactionEvent()) {
                    triggerEventIdentity = job.getFuelTransactionEvent().getIdentityHuman();
                } else {
                    triggerEventIdentity = job.getTriggerEventIdentity();
                }

                if (triggerEventIdentity != null) {
                    Intent triggeredBy = new Intent(getContext(), IdentityHumanActivity.class);

                    Bundle intentBundle = new Bundle();

                    int resourceId;
                    // The screen title follows the row that was clicked: Driver for a fuel
                    // transaction, "triggered by" for other triggers.
                    if (job.hasFuelTransactionEvent()) {
                        resourceId = R.string.Driver;
                    } else {
                        resourceId = R.string.job_info_triggered_by;
                    }

                    intentBundle.putString("KeyTitle", getResources().getString(resourceId));
                    intentBundle.putParcelable("KeyHumanIdentity", new HumanIdentityParcel(triggerEventIdentity));

                    intentBundle.putInt("KeyOrgId", job.getOrgId());
                    triggeredBy.putExtras(intentBundle);
                    startActivity(triggeredBy);
                    getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                }
                break;

            case "CLICK_TAG_TRIGGER_ASSIGNED" :

                if(job.hasFuelTransactionEvent()){

                    BWHumanIdentity assignedIdentity = job.getFuelTransactionEvent().getAssignedIdentity();
                    if(assignedIdentity != null){

                        Intent assignedBy = new Intent(getContext(), IdentityHumanActivity.class);
                        Bundle intentBundle = new Bundle();
                        intentBundle.putString("KeyTitle", getResources().getString(R.string.trigger_transation_assigned_driver));
                        intentBundle.putParcelable("KeyHumanIdentity", new HumanIdentityParcel(assignedIdentity));
                        intentBundle.putInt("KeyOrgId", job.getOrgId());
                        assignedBy.putExtras(intentBundle);
                        startActivity(assignedBy);
                        getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);

                    }
                }
                break;

            case "CLICK_TAG_TRIGGER_DETAILS" :

                    // The activity must be a BaseActivity, since the telematics path casts it to
                    // show the loading dialog; without an activity or trip service the click does
                    // nothing.
                    FragmentActivity activity = getActivity();
                    TripService tripService = getJobService();

                    if ((activity != null) && (tripService != null)) {

                        if ((job != null) && job.hasTriggerEvent()) {
                            if (job.hasTelematicsEvent()) {

                                // The telematics event is fetched by id, and its result goes to
                                // TelematicsEventResult, which is bound to this fragment and the
                                // event id.
                                long eventId = job.getTelematicsEvent().getId();
                                ((BaseActivity)activity).showLoadingDialog();
                                TelematicsEventResult telematicsEventResult = new TelematicsEventResult(this, eventId, DEFAULT_FLAG);
                                ActivityManager.GetTelematicsEvent(eventId, new DriveQueryHandler(tripService, telematicsEventResult));

                            } else if (job.hasTripEvent()) {
                                Intent intent = new Intent(activity, TripDetailsActivity.class);
                                intent.putExtra("KEY_TRIP_ID", job.getTripEvent().getId());
                                activity.startActivity(intent);
                                activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                            } else if (job.hasFuelTransactionEvent()) {
                                // No details view for fuel transactions
                            }
                        }
                    }
                break;

            case "CLICK_TAG_VEHICLE_EDIT":
                openVehicleIdentity(false);
                break;
            case "CLICK_TAG_VEHICLE_SHOW":
                openVehicleIdentity(true);
                break;
            case "CLICK_TAG_CUSTOMER_EDIT":
                openCustomerIdentity(false);
                break;
            case "CLICK_TAG_CUSTOMER_SHOW":
                openCustomerIdentity(true);
                break;
            // Shows the full description, which the row cuts at 200 characters.
            case "CLICK_TAG_DESCRIPTION":
                DialogUtils.showDialog(
                        getContext(),
                        getString(R.string.Description),
                        job.getDescription(),
                        getString(R.string.ok),
                        null
                       );
                break;

            case "CLICK_TAG_DUE_DATE":
                // Each picker starts from the field's current timestamp and time zone and hands
                // the result to a listener bound to this fragment.
                DateTimePicker.show(true, getActivity(), "", job.getDueTimeStamp(), job.getDueTimeZone(), new DueDateChangeListener(this));
                break;

            case "CLICK_TAG_START_TIME":
                DateTimePicker.show(true, getActivity(), "", job.getStartTimeStamp(), job.getStartTimeZone(), new JobStartTimeListener(this));
                break;

            case "CLICK_TAG_END_TIME":
                DateTimePicker.show(true, getActivity(), "", job.getEndTimeStamp(), job.getEndTimeZone(), new JobEndTimeListener(this));
                break;

            case "CLICK_TAG_START_TIME_EST":
                DateTimePicker.show(true, getActivity(), "", job.getStartTimeStampEstimate(), job.getStartTimeZoneEstimate(), new TimeEstimateCallback(this));
                break;

            case "CLICK_TAG_END_TIME_EST":
                DateTimePicker.show(true, getActivity(), "", job.getEndTimeStampEstimate(), job.getEndTimeZoneEstimate(), new EndTimeEstimateListener(this));
                break;

            case "CLICK_TAG_STATE":

                Fragment jobStatusFragmentView = getChildFragmentManager().findFragmentByTag("CLICK_TAG_STATE");

                // Present the dialog if the fragment view is available
                if ((jobStatusFragmentView != null) && (jobStatusFragmentView.getView() != null))
                {

                    Job.State jobState = job.state();
                    ArrayList<String> stateListString;

                    // Done jobs get the reduced state list
                    if (job.getProgress() == Job.Progress.done) {
                        stateListString = BWJob.getAllStateStringButNoneAndRisk(requireActivity());
                    } else {
                        stateListString = BWJob.getAllStateString(requireActivity());
                    }

                    // The selected entry is handled by an ActionDispatcher that holds this
                    // fragment and the state at the time the sheet opened.
                    BottomSheetListDialog bottomSheet = new BottomSheetListDialog(
                            job.getTitle(),
                            null,
                            stateListString,
                            new ActionDispatcher(2, this, jobState)
                    );

                    bottomSheet.show(requireActivity().getSupportFragmentManager(), "BottomSheetFragmentTag");
                }
                break;

            case "CLICK_TAG_ASSIGNEES_EDIT":
                Intent assignees = new Intent(getContext(), SelectHumanIdentitiesActivity.class);
                Bundle args = new Bundle();
                args.putInt("KEY_SEARCH_TYPE", SelectIdentityFragment.IdentitySearchType.assignee.ordinal());
                args.putLong("KEY_ORG_ID", job.getOrgId());
                args.putLong("KEY_JOB_ID", job.getId());
                // The cast requires getAssignees to return an ArrayList; the current assignees are
                // sent so the picker can start from them.
                args.putSerializable("KEY_IDENTITIES", (ArrayList<BWHumanIdentity>) job.getAssignees());
                assignees.putExtras(args);
                startActivity(assignees);
                getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                break;

            case "CLICK_TAG_ASSIGN_TO_ME":

                // The DispatchTask is posted with the assignee row's fragment tag before the
                // update starts.
                runOnUiThread(new DispatchTask(12, this, "CLICK_TAG_ASSIGNEES_EDIT"));

                // Removing the current user keeps every other assignee. For example, with assignee
                // ids 5 and 9 and consumer id 9, the update sends only 5; JobCallbackAdapter
                // receives the outcome. Otherwise, the user's own identity is loaded and
                // IdentityAssignCallback takes it from there.
                if (job.isAssignee(getContext())) {
                    long consumerId = AccountSettings.getInstance(getContext()).getConsumerId();

                    ArrayList<BWHumanIdentity> newIdentities = new ArrayList<>();

                    for (BWHumanIdentity identity : job.getAssignees()) {
                        if (identity.getId() != consumerId) {
                            newIdentities.add(identity);
                        }
                    }

                    getTripService().updateJobAssignees(job.getId(), newIdentities, new JobCallbackAdapter(this));
                } else {
                    getUserService().loadIdentity(getContext(), new IdentityAssignCallback((this)));
                }
                break;

            // Rows without an action report an empty tag, which is ignored here so it is not
            // forwarded to the child fragments.
            case "":
                break;

            default:

                if (tag.startsWith("CLICK_TAG_ADDRESS-")) {

                    // The suffix after the first '-' is the address index: "CLICK_TAG_ADDRESS-2"
                    // gives 2. A non-numeric suffix is ignored. Only NumberFormatException is
                    // caught, so the index must be within the current address list.
                    String idTag = tag.substring(tag.indexOf("-") + 1);
                    try {
                        int id = Integer.parseInt(idTag);

                        BWAddress address = job.getAddresses().get(id);
                        openAddressInMaps(address);
                    } catch (NumberFormatException e) {
                        // Do nothing
                    }
                } else {
                    // Forward other tags to the child fragments
                    //
                    FragmentManager fm = getChildFragmentManager();

                    JobLinksFragment jobLinksFragment = (JobLinksFragment) fm.findFragmentById(R.id.links_fragment);
                    if (jobLinksFragment != null) {
                        jobLinksFragment.onTagClicked(tag);
                    }

                    JobJourneyFragment jobJourneyFragment = (JobJourneyFragment) fm.findFragmentById(R.id.journey_fragment);
                    if (jobJourneyFragment != null) {
                        jobJourneyFragment.onTagClicked(tag);
                    }

                    AttachmentsFragment attachmentsFragment = (AttachmentsFragment) fm.findFragmentById(R.id.attachments_fragment);
                    if (attachmentsFragment != null) {
                        attachmentsFragment.onTagClicked(tag);
                    }
                }
                break;
        }
    }

    /**
     * Posts work for the assignees row to the UI thread.
     *
     * @param tag value handed to the assignees row
     */
    public static void postClickTag(JobInfoFragment view, String tag) {

        // The row is looked up when the task runs, so a row that is gone by then is skipped.
        // Likewise, no toast is shown once the fragment has lost its activity.
        view.runOnUiThread(() -> {
            // A null tag means the assignee change went through; any other tag is the failure text.
            InfoItemFragment item = (InfoItemFragment) view.getChildFragmentManager().findFragmentByTag("CLICK_TAG_ASSIGNEES_EDIT");
            if (item != null) item.refreshAsync();
            if (tag != null && view.getActivity() != null) android.widget.Toast.makeText(view.getActivity(), tag, android.widget.Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Builds a task's fragment tag from its type and template task id. Assuming the enum's default
     * toString, a _number_ task from template task 17 gets "_number__17".
     */
    public static String taskKey(BWJobTask task) {
        return task.getJobTaskType() + "_" + task.getJobTemplateTaskId();
    }

    /**
     * Builds a geo URI from the address text and coordinates and opens it in the maps app package
     * set on the intent. Address text equal to the N/A string counts as missing, and a latitude or
     * longitude of exactly 0.0 counts as missing coordinates. Neither available means nothing
     * opens, yet the slide transition is still applied.
     */
    public final void openAddressInMaps(BWAddress address) {
        if (address == null) {
            return;
        }
        try {
            double latitude = address.getLat();
            double longitude = address.getLng();
            String addressString = address.getAddressString(getContext());
            boolean isAddressSpecified = !addressString.equals(getString(R.string.NA));
            if (isAddressSpecified || ((latitude != 0.0) && (longitude != 0.0))) {
                StringBuilder builder = new StringBuilder();
                builder.append("geo:");
                // With text, the URI centres on the coordinates and searches the encoded text,
                // e.g. "geo:10.5,20.25?q=" followed by the encoded address. Without text it
                // becomes "geo:0,0?q=10.5,20.25".
                if (isAddressSpecified) {
                    builder.append(latitude);
                    builder.append(",");
                    builder.append(longitude);
                    builder.append("?q=");
                    String encodedAddressString = Uri.encode(addressString);
                    builder.append(encodedAddressString);
                } else {
                    // No string available, just use lat/lng
                    //
                    builder.append("0,0?q=");
                    builder.append(latitude);
                    builder.append(",");
                    builder.append(longitude);
                }
                Uri intentUri = Uri.parse(builder.toString());

                Intent mapIntent = new Intent(Intent.ACTION_VIEW, intentUri);
                // Open in Google Maps
                //
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        } catch (Exception ignored) {

        }
        getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    /**
     * Viewing needs a set customer; otherwise, including a show request without a customer, the
     * customer picker opens with the current customer preselected, as a list of zero or one.
     */
    public final void openCustomerIdentity(boolean view) {
        if (view && job.hasCustomerSet()) {
            Intent human = new Intent(getContext(), IdentityHumanActivity.class);
            Bundle humanIdentityData = new Bundle();
            humanIdentityData.putString("KeyTitle", getResources().getString(R.string.job_info_client));
            humanIdentityData.putParcelable("KeyHumanIdentity", new HumanIdentityParcel(job.getCustomerIdentity()));
            humanIdentityData.putInt("KeyOrgId", job.getOrgId());
            human.putExtras(humanIdentityData);
            startActivity(human);
            getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
        } else {
            Intent customer = new Intent(getContext(), SelectHumanIdentitiesActivity.class);
            Bundle args = new Bundle();
            args.putInt("KEY_SEARCH_TYPE", SelectIdentityFragment.IdentitySearchType.customer.ordinal());
            args.putLong("KEY_ORG_ID", job.getOrgId());
            args.putLong("KEY_JOB_ID", job.getId());
            ArrayList<BWHumanIdentity> identityList = new ArrayList<>();
            if (job.hasCustomerSet()) {
                identityList.add(job.getCustomerIdentity());
            }
            args.putSerializable("KEY_IDENTITIES", identityList);
            customer.putExtras(args);
            startActivity(customer);
            getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
        }
    }

    /**
     * Shows the vehicle profile when viewing and the entity id is non-zero; otherwise it opens
     * AddVehicleToJobActivity. The entity identity is read without a null check. The job and org
     * ids go in as ints here but as longs in the pickers; a Bundle read with the other type
     * returns the default, so each activity must read the type it is sent.
     */
    public final void openVehicleIdentity(boolean view) {
        BWVehicleIdentity identity = job.getEntityIdentity();
        if (view && (identity.getId() != 0)) {
            Intent vehicle = new Intent(getContext(), IdentityVehicleActivity.class);
            Bundle vehicleIdentityData = new Bundle();
            vehicleIdentityData.putParcelable("KeyVehicleIdentity", new VehicleIdentityParcel(job.getEntityIdentity()));
            vehicleIdentityData.putInt("KeyOrgId", job.getOrgId());
            vehicle.putExtras(vehicleIdentityData);
            startActivity(vehicle);
        } else {
            Intent addVehicle = new Intent(getContext(), AddVehicleToJobActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_JOB_ID", job.getId());
            bundle.putInt("KEY_ORG_ID", job.getOrgId());
            addVehicle.putExtras(bundle);
            startActivity(addVehicle);
        }
        getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public final void onDestroy() {
        // The receiver is unregistered only while an activity is attached; clearing the field lets
        // a later setupView register a fresh one.
        FragmentActivity fragmentActivity = getActivity();

        if (fragmentActivity != null) {
            if (jobUpdateReceiver != null) {
                // Remove our receiver
                //
                LocalBroadcastManager.getInstance(fragmentActivity).unregisterReceiver(jobUpdateReceiver);
                jobUpdateReceiver = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Requests names for the given id-to-keys map and hands them to fillPersonNames on the UI
     * thread. An empty map skips the request and fills at once with no names, which sets the
     * assignee row, and the customer row if there is one, to N/A. The context is captured and used
     * when the reply arrives.
     */
    public final void loadPersonalInfo(Context context, HashMap requests) {
        if (requests.size() == 0) {
            LongSparseArray<BWPersonalInfo> emptyList = new LongSparseArray<>();
            fillPersonNames(context, emptyList);
            return;
        }

        OrganizationService.PersonalInfoBatchCallback personalInfoLoadCallback = new OrganizationService.PersonalInfoBatchCallback() {
            @Override
            public void onPersonalInfo(LongSparseArray<BWPersonalInfo> infos) {
                // The batch can answer off the UI thread, and fillPersonNames changes child
                // fragment views, so it is posted to the UI thread.
                runOnUiThread(() -> fillPersonNames(context, infos));
            }

            @Override
            public void onFailure(String error) {
                // Without names the rows switch to N/A, as with no ids.
                runOnUiThread(() -> fillPersonNames(context, new LongSparseArray<>()));
            }
        };

        PersonalInfoLoadHandler loadHandler = new PersonalInfoLoadHandler(personalInfoLoadCallback);
        FleetManager.GetPersonalInfo(requests, loadHandler);
    }

}
