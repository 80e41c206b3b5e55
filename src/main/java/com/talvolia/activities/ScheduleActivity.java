/*
 * Shows one schedule handed over by the calling screen. It also offers a two-tab choice when the
 * organisation service holds a pending schedule with the same organisation id. onServicesReady
 * reads the schedule from the intent, looks up that suggestion, and then stacks the header, the
 * work-hours toggle, the optional tab control, the work-hours fragments and the optional
 * comparison fragment into the panels. Tab taps with listener id 765 swap which work-hours
 * fragment is visible, and the toggle with id 231 writes a state back through the organisation
 * service. The fragment fields set here are what the later callbacks reach.
 */
package com.talvolia.activities;

import androidx.fragment.app.FragmentTransaction;
import android.content.res.Resources;
import android.os.Bundle;

import app.callbacks.BaseActivity;
import app.fleet2.OrganizationService;
import app.fleet2.ServiceFactory;
import app.ui.DividerFragment;
import app.ui.HeaderFragment;
import app.ui.ScheduleSuggestionFragment;
import app.ui.SegmentedControlFragment;
import app.ui.SubHeaderFragment;
import app.ui.ToggleRowFragment;
import app.ui.WorkHoursFragment;
import app.util.ScheduleListener;
import app.util.ScheduleListener2;
import app.util.SegmentListener;
import app.util.ToggleListener;

import com.talvolia.datamodel.BWSchedule;
import com.hach.fleet.R;

import parcels.ParcelWrapper;
import parcels.ScheduleParcelable;

public class ScheduleActivity extends BaseActivity implements ToggleListener, SegmentListener, ScheduleListener2, ScheduleListener {

    @Override
    public final void onServicesReady(final ServiceFactory factory_) {

        // All three panels are emptied first, so the screen is always built from empty panels
        // rather than appended to earlier content.
        clearTopPanel();

        clearScrollablePanel();

        clearBottomPanel();

        // get schedule from parent activity
        final ParcelWrapper wrapper = (ScheduleParcelable) getIntent().getParcelableExtra("BWScheduleParcelable");
        // If the extra is missing or its payload is null, the method returns with the panels left
        // empty and no fields set.
        if (wrapper == null) {
            return;
        }
        final BWSchedule schedule = (BWSchedule) wrapper.value;
        if (schedule == null) {
            return;
        }
        // This must be stored before getSuggestedSchedule runs, because that lookup reads
        // currentSchedule.getOrgId().
        currentSchedule = schedule;

        suggestedSchedule = getSuggestedSchedule();

        addTopFragment(HeaderFragment.newInstance(0, currentSchedule.getName(), true));

        final Resources res = getResources();

        addScrollableFragment(DividerFragment.newInstance(R.dimen.view_size_20_dip));

        // Toggle row
        addScrollableFragment(ToggleRowFragment.createWithToggle(231, res.getString(R.string.use_work_hours),
                currentSchedule.getState() == BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_USE_WORK_HOURS));

        // The blank sub-header below the toggle is 15dip tall; the dimension is converted to whole
        // pixels by the int cast.
        addScrollableFragment(SubHeaderFragment.newInstance((int) getResources().getDimension(R.dimen.view_size_15_dip), "", false, true));

        // Check for suggested schedule.
        if (suggestedSchedule != null) {

            final String title0 = getResources().getString(R.string.My_shedule);
            final String title1 = getResources().getString(R.string.Expected_hours);

            SegmentedControlFragment segments = new SegmentedControlFragment();
            final Bundle segmentArgs = new Bundle();
            // onSegmentSelected only reacts to listener id 765. Initial index 0 starts on the
            // first title, the user's own schedule.
            segmentArgs.putInt("KeyListenerId", 765);
            segmentArgs.putInt("KeyInitialCheckIndex", 0);
            // A control object is only kept when both titles resolved; otherwise null is what gets
            // stored as tabsFragment and handed on.
            if (title0 != null && title1 != null) {
                segmentArgs.putString("KeyTitle0", title0);
                segmentArgs.putString("KeyTitle1", title1);
                segments.setArguments(segmentArgs);
            } else {
                segments = null;
            }
            tabsFragment = segments;
            addScrollableFragment(tabsFragment);

            final BWSchedule suggested = suggestedSchedule;
            suggestedScheduleFragment = new WorkHoursFragment();
            final Bundle suggestedArgs = new Bundle();
            suggestedArgs.putParcelable("KeySchedule", new ScheduleParcelable(suggested));
            suggestedScheduleFragment.setArguments(suggestedArgs);
            addScrollableFragment(suggestedScheduleFragment);
            // This is the same attachFragment call that onSegmentSelected makes for index 0, so
            // the starting layout matches the first tab being checked.
            attachFragment(suggestedScheduleFragment);
        }

        final BWSchedule current = currentSchedule;
        usedScheduleFragment = new WorkHoursFragment();
        final Bundle usedArgs = new Bundle();
        // Each work-hours fragment gets its schedule wrapped in a ScheduleParcelable under
        // "KeySchedule".
        usedArgs.putParcelable("KeySchedule", new ScheduleParcelable(current));
        usedScheduleFragment.setArguments(usedArgs);
        addScrollableFragment(usedScheduleFragment);

        // The comparison fragment exists only alongside a suggestion. It receives both schedules
        // under separate keys so it can set them side by side.
        if (suggestedSchedule != null) {
            comparisonFragment = new ScheduleSuggestionFragment();
            final Bundle comparisonArgs = new Bundle();
            comparisonArgs.putParcelable("KeyScheduleUsed", new ScheduleParcelable(current));
            comparisonArgs.putParcelable("KeyScheduleSuggested", new ScheduleParcelable(suggestedSchedule));
            comparisonFragment.setArguments(comparisonArgs);
            addScrollableFragment(comparisonFragment);
        }
    }

    @Override
    public final void onHeaderBack() {
        onBackPressed();
    }

    @Override
    public final void onLoadData() {
    }

    // ScheduleListener2

    @Override
    public final void onSchedule(final BWSchedule schedule_) {

        // Update Now
        usedScheduleFragment.bindSchedule(schedule_);

        // select the current schedule tab
        if (tabsFragment.radioGroup.getCheckedRadioButtonId() != -1) {
            // Checking index 0 and then calling the listener by hand with the same id runs the
            // fragment swap in onSegmentSelected, so the updated used schedule ends up visible.
            tabsFragment.selectIndex(0);
            tabsFragment.listener.onSegmentSelected(tabsFragment.listenerId, 0);
        }
    }

    public SegmentedControlFragment tabsFragment;

    // SegmentListener
    @Override
    public final void onSegmentSelected(final int listenerId_, final int index_) {

        // Ids other than 765 are ignored, and indices other than 0 and 1 do nothing. Index 0 pairs
        // attachFragment on the suggested fragment with show on the used one; index 1 is the
        // mirror image.
        if (listenerId_ == 765) {
            if (index_ == 0) {
                this.attachFragment(suggestedScheduleFragment);
                final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.show(usedScheduleFragment);
                transaction.commit();
                // executePendingTransactions makes the committed show take effect now instead of
                // on a later pass of the main loop.
                getSupportFragmentManager().executePendingTransactions();
            } else
                if (index_ == 1) {
                    this.attachFragment(usedScheduleFragment);
                    final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.show(suggestedScheduleFragment);
                    transaction.commit();
                    getSupportFragmentManager().executePendingTransactions();
                }
        }
    }

    public BWSchedule currentSchedule;

    public BWSchedule suggestedSchedule;

    public WorkHoursFragment suggestedScheduleFragment;

    public WorkHoursFragment usedScheduleFragment;

    public ScheduleSuggestionFragment comparisonFragment;

    // First schedule of the organisation service with the current schedule's organisation.
    private BWSchedule getSuggestedSchedule() {

        // The same service slot is cast the same way in onToggle.
        final OrganizationService organizationService = (OrganizationService) this.getServices().getService(2);

        final int organizationId = currentSchedule.getOrgId();

        // The pending list is locked while it is scanned. The first schedule with a matching
        // organisation id wins, and null means no tabs and no comparison get built.
        synchronized (organizationService.pendingSchedules) {
            for (final BWSchedule schedule : organizationService.pendingSchedules) {
                if (schedule.getOrgId() == organizationId) {
                    return schedule;
                }
            }
        }
        return null;
    }

    @Override
    public final void onScheduleReceived(final BWSchedule schedule_) {

        if (comparisonFragment != null) {
            // Schedules flagged as suggested are skipped, so only the used side of the comparison
            // is replaced before its visibility is recomputed.
            if (!schedule_.getSuggested()) {
                comparisonFragment.usedSchedule = schedule_;
                comparisonFragment.refreshVisibility();
            }
        }

    } // onScheduleReceived

    @Override
    public final void onBackPressed() {

        super.onBackPressed();

        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public final void onToggle(final int id_, final boolean on_) {

        // Only the toggle created with id 231 is handled. On maps to SCHEDULE_STATE_USE_WORK_HOURS
        // and off maps to SCHEDULE_STATE_FORCE_ON_DUTY.
        if (id_ == 231) {
            if (currentSchedule != null) {
                // Save Schedule when Toggle is pressed
                final OrganizationService organizationService = (OrganizationService) this.getServices().getService(2);
                final BWSchedule.ScheduleStateEnum scheduleState = (on_ ? BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_USE_WORK_HOURS : BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_FORCE_ON_DUTY);
                organizationService.overrideSchedule(currentSchedule, scheduleState);
            }
        }
    }

} // ScheduleActivity
