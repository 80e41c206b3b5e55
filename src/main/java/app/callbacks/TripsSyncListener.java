/*
 * After a sync succeeds, refreshes the trips list on the UI thread if the activity is created. It
 * reloads schedules from the token store and chooses which one to select. Failures are ignored.
 */
package app.callbacks;

import com.talvolia.activities.TripsActivity;
import com.talvolia.datamodel.BWSchedule;

import app.fleet2.OrganizationService;
import app.ui.ScheduleListFragment;

import java.util.ArrayList;

public final class TripsSyncListener implements OrganizationService.SimpleResultCallback {
    public final TripsActivity activity;

    public TripsSyncListener(TripsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(String reason) {
    }

    @Override
    public final void onSuccess() {
        this.activity.runOnUiThreadIfCreated(new Runnable() {
            @Override
            public final void run() {
                TripsActivity activity = TripsSyncListener.this.activity;
                if (activity.created) {
                    final ArrayList<BWSchedule> schedules;
                    schedules = activity.getTokenStore().getSchedules();
                    // A non-empty list the route service allows keeps the shared position if in
                    // range: position 4 with two schedules gives 0, position 1 stays 1.
                    if (!schedules.isEmpty() && activity.getRouteService().canShowSchedules()) {
                        int index = 0;
                        if (ScheduleListFragment.currentPosition >= 0 && ScheduleListFragment.currentPosition < schedules.size()) {
                            index = ScheduleListFragment.currentPosition;
                        }
                        activity.listFragment.updateSchedules(index, schedules);
                        return;
                    }
                    // Empty or disallowed schedules still update the list, at index 0, so it
                    // matches the store.
                    activity.listFragment.updateSchedules(0, schedules);
                    return;
                }
            }
        });
    }
}
