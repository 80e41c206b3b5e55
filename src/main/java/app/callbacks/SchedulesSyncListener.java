/*
 * After a schedules sync succeeds, rebuilds the list on the UI thread through
 * runOnUiThreadIfCreated. A failure is ignored and leaves the list unchanged.
 */
package app.callbacks;

import com.talvolia.activities.SchedulesActivity;

import app.fleet2.OrganizationService;

public final class SchedulesSyncListener implements OrganizationService.SimpleResultCallback {
    public final SchedulesActivity activity;

    public SchedulesSyncListener(SchedulesActivity activity) {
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
                activity.rebuildList();
            }
        });
    }
}
