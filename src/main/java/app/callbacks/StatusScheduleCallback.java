package app.callbacks;

import com.talvolia.activities.StatusActivity;
import com.talvolia.datamodel.BWSchedule;

import app.fleet2.OrganizationService;
import app.ui.ScheduleListFragment;

import java.util.ArrayList;

/**
 * On success, reloads the schedules into the status activity's list on its UI thread;
 * failures are ignored.
 */
public final class StatusScheduleCallback implements OrganizationService.SimpleResultCallback {

    public final StatusActivity activity;

    public StatusScheduleCallback(StatusActivity statusActivity) {
        this.activity = statusActivity;
    }

    @Override
    public void onFailure(String message) {

    }

    @Override
    public void onSuccess() {
        // Schedules are read inside the runnable, so the list reflects the store when it is shown.
        Runnable runnable = () -> {
            StatusActivity activity = StatusScheduleCallback.this.activity;
            ArrayList<BWSchedule> schedules = activity.getTokenStore().getSchedules();
            // An empty list is still passed on with position 0, so the list is cleared.
            if (schedules.isEmpty()) {
                // No schedules.
                activity.listFragment.updateSchedules(0, schedules);
            } else {
                // Select the current schedule if its position is valid, else the first one.
                int position = ScheduleListFragment.currentPosition;
                // currentPosition is static and can outlive a shorter list. For example, position
                // 5 with 3 schedules resets to 0.
                if (position < 0 || position >= schedules.size()) {
                    position = 0;
                }
                activity.listFragment.updateSchedules(position, schedules);
            }
        };
        activity.runOnUiThreadIfCreated(runnable);
    }
}
