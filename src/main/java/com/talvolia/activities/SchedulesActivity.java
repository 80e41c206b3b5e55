/*
 * Lists the cached schedules whose organisation the client config allows, each with an on/off-duty
 * toggle and a text row. onServicesReady only places the header. onResumeFragments rebuilds the
 * list from the token store and then asks for a fresh sync. Toggles and rows carry the schedule's
 * position in the full cached list as their id, so onToggle and onItemClick index straight into
 * the schedules field left by the last rebuild. A row tap opens ScheduleActivity with that
 * schedule.
 */
package com.talvolia.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import app.callbacks.BaseActivity;
import app.callbacks.SchedulesSyncListener;
import app.fleet2.OrganizationService;
import app.fleet2.ServiceFactory;
import app.fleet2.SigninService;
import app.ui.DividerFragment;
import app.ui.HeaderFragment;
import app.ui.SubHeaderFragment;
import app.ui.TextRowFragment;
import app.ui.ToggleRowFragment;
import app.util.ScreenCallbacks;
import app.util.ToggleListener;

import com.talvolia.datamodel.BWClientConfig;
import com.talvolia.datamodel.BWSchedule;
import com.hach.fleet.R;

import parcels.ScheduleParcelable;

import java.util.ArrayList;

public class SchedulesActivity extends BaseActivity implements ScreenCallbacks, ToggleListener {

    /**
     * This raw list is replaced on every rebuild, and its positions are what the row and toggle
     * ids refer to.
     */
    public ArrayList schedules = new ArrayList();

    public static final int defaultPosition = 0;

    @Override
    public final void onServicesReady(final ServiceFactory factory_) {

        clearTopPanel();
        clearScrollablePanel();
        addTopFragment(HeaderFragment.newInstance(0, getResources().getString(R.string.Schedules), true));
    }

    @Override
    public final void onHeaderBack() {
        onBackPressed();
    }

    @Override
    public final void onLoadData() {
    }

    public final void rebuildList() {

        // Update activity schedules property.
        this.schedules = getTokenStore().getSchedules();
        clearScrollablePanel();
        final SigninService authService = this.getRouteService();
        // Ids use the index in the full list, not the count of shown rows. If position 1 is
        // hidden, the next shown schedule still carries id 2, and ids keep mapping back correctly.
        for (int i = 0; i < schedules.size(); i++) {
            final BWSchedule schedule = (BWSchedule) schedules.get(i);
            final int currentOrgId = schedule.getOrgId();
            boolean allowDisplay;
            final BWClientConfig clientConfig = authService.loadClientConfig();
            // A missing client config hides every schedule, and contractor sessions see none,
            // whatever the config says.
            allowDisplay = (clientConfig != null) && (clientConfig.showSchedule(currentOrgId));
            allowDisplay = allowDisplay && !authService.session.isContractor();
            if (allowDisplay) {
                addScrollableFragment(SubHeaderFragment.createWithBackground(schedule.getName()));
                final boolean on = schedule.isOnDutyNow();
                final int toggleId = i;
                final Resources res = getResources();
                // The label and the initial switch state both come from isOnDutyNow.
                addScrollableFragment(ToggleRowFragment.createWithToggle(toggleId, res.getString(on ? R.string.on_duty : R.string.off_duty), on));

                final int scheduleRowId = i;
                final String scheduleText = schedule.getScheduleStateText(this);
                addScrollableFragment(TextRowFragment.createSimple(scheduleRowId, scheduleText, true));
                addScrollableFragment(new DividerFragment());
            }
        }
    } // rebuildList

    @Override
    public final void onBackPressed() {

        super.onBackPressed();

        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public final void onResumeFragments() {

        super.onResumeFragments();
        rebuildList();

        // Fetch schedules every time the screen is displayed.
        getTokenStore().refreshSchedules(new SchedulesSyncListener(this), false);

    } // onResumeFragments

    @Override
    public final void onItemClick(final int index_) {

        // Out-of-range ids from the end of the list are ignored rather than read.
        if (schedules.size() > index_) {
            final BWSchedule schedule = (BWSchedule) schedules.get(index_);
            final Intent intent = new Intent(SchedulesActivity.this, ScheduleActivity.class);
            final Bundle b = new Bundle();
            // The extra key "BWScheduleParcelable" is the one ScheduleActivity reads back.
            b.putParcelable("BWScheduleParcelable", new ScheduleParcelable(schedule));
            intent.putExtras(b);
            startActivity(intent);
            overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
        }
    } // onItemClick

    /*
     * ToggleListener
     */

    // Toggle to flip schedule when on or off duty
    @Override
    public final void onToggle(final int id_, final boolean on_) {

        if (schedules.size() > id_) {
            final BWSchedule schedule = (BWSchedule) schedules.get(id_);
            final OrganizationService organizationService = (OrganizationService) this.getServices().getService(2);
            // On forces on duty and off forces off duty, unlike the detail screen's toggle. The
            // list is rebuilt right after so labels show the overridden state.
            final BWSchedule.ScheduleStateEnum scheduleState = (on_ ? BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_FORCE_ON_DUTY : BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_FORCE_OFF_DUTY);
            organizationService.overrideSchedule(schedule, scheduleState);
            rebuildList();
        }

    } // onToggle

} // SchedulesActivity
