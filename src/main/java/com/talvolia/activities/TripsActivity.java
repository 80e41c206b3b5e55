/*
 * Builds the trips tab: a header, a schedule list and bottom tab buttons, plus a TripsFragment in
 * the middle panel. Schedules are refreshed on every onResumeFragments. The error, progress and
 * status callbacks are applied on the UI thread, where progress 1 and status 1 step the schedule
 * list forward or back.
 */
package com.talvolia.activities;

import com.talvolia.datamodel.BWSchedule;
import com.hach.fleet.R;

import app.callbacks.BaseActivity;
import app.callbacks.TripsSyncListener;
import app.callbacks.TripsTitleUpdater;

import app.fleet2.ServiceFactory;

import java.util.ArrayList;

import app.ui.DividerFragment;
import app.ui.HeaderFragment;
import app.ui.ScheduleListFragment;
import app.ui.TabButtonsFragment;
import app.ui.TripsFragment;

import app.util.ErrorListener;
import app.util.NavSection;

public class TripsActivity extends BaseActivity
                           implements ErrorListener {

    public static final int DEFAULT_STATE = 0;

    public HeaderFragment       header;
    public ScheduleListFragment listFragment;

    @Override
    public final void onHeaderBack() {
    }

    @Override
    public final void onLoadData() {
    }

    @Override
    public final void onServicesReady(ServiceFactory serviceFactory) {
        activityState = NavSection.TRIPS;

            ArrayList<BWSchedule> sdl = getTokenStore().getSchedules();
            // default BWS schedule
            BWSchedule currentSchedule = null;
            // The header shows the selected schedule's organisation only when schedules exist and
            // the route service allows showing them. The position is clamped, so position 4 with 2
            // schedules picks index 0. Otherwise the title is the trips string, while the list
            // still gets every schedule.
            if (!sdl.isEmpty() && getRouteService().canShowSchedules()) {
                int currentPosition = ScheduleListFragment.currentPosition;
                currentSchedule = sdl.get(currentPosition < 0 || currentPosition >= sdl.size() ? 0 : currentPosition);
            }

            clearTopPanel();
            String title = currentSchedule == null ? getResources().getString(R.string.trips) : currentSchedule.getBwOrganisation().getName();
            header = HeaderFragment.newInstance(0, title, false);
            addTopFragment(header);
            listFragment = ScheduleListFragment.newInstance(sdl);
            addTopFragment(listFragment);

            clearBottomPanel();
            DividerFragment dfrg = new DividerFragment();
            addBottomFragment(dfrg);
            TabButtonsFragment buttonsFragment = new TabButtonsFragment();
            addBottomFragment(buttonsFragment);

        clearMiddlePanel();
        TripsFragment fragment = new TripsFragment();
        addMiddleFragment(fragment);
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
        // Runs on each resume, not just once, so returning to the tab fetches schedules again; the
        // listener is given this activity.
        getTokenStore().refreshSchedules(new TripsSyncListener(this), false);
    }

    @Override
    public final void onError(int code, String error) {

        // Only the error text is passed on, to TripsTitleUpdater on the UI thread.
        runOnUiThreadIfCreated(new TripsTitleUpdater(this, error));
    }

    @Override
    public final void onProgress(int progress) {

        final int current = progress;
        // Values other than 1, DEFAULT_STATE included, leave the list as it is; onStatus below
        // does the same, stepping back instead of forward.
        runOnUiThreadIfCreated(new Runnable() {
            @Override
            public void run() {
                if (current == DEFAULT_STATE) {
                } else if (current == 1) {
                    if (listFragment != null)
                        listFragment.showNext();
                }
            }
        });
    }

    @Override
    public final void onStatus(int status) {

        final int current = status;
        runOnUiThreadIfCreated(new Runnable() {
            @Override
            public void run() {
                if (current == DEFAULT_STATE) {
                } else if (current == 1) {
                    if (listFragment != null)
                        listFragment.showPrevious();
                }
            }
        });
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }



}
