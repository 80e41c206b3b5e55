/*
 * Refreshes the score screen after a sync succeeds, on the UI thread and only while not paused. It
 * reloads schedules from the token store, picks one to select and records its organisation id. It
 * then shows the cached score report for that id in the pager and refreshes it. Failures are
 * ignored.
 */
package app.callbacks;

import com.talvolia.activities.ScoreActivity;
import com.talvolia.datamodel.BWSchedule;

import app.fleet2.OrganizationService;
import app.fleet2.ScoreReportRepository;
import app.ui.ScheduleListFragment;

import java.util.ArrayList;

public final class ScoreSyncListener implements OrganizationService.SimpleResultCallback {
    public final ScoreActivity activity;

    public ScoreSyncListener(ScoreActivity activity) {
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
                ScoreActivity activity = ScoreSyncListener.this.activity;
                if (!activity.paused) {
                    final ArrayList<BWSchedule> schedules;
                    schedules = activity.getTokenStore().getSchedules();
                    // With no schedules, or when the route service disallows them, the list
                    // updates at index 0 and the org id resets to 0.
                    if (schedules.isEmpty() || !activity.getRouteService().canShowSchedules()) {
                        activity.scoreFragment.updateSchedules(0, schedules);
                        activity.selectedOrgId = 0;
                    } else {
                        int index = 0;
                        // The shared position is kept only if in range: with three schedules,
                        // position 2 stays 2 but position 5 falls back to 0.
                        if (ScheduleListFragment.currentPosition >= 0 && ScheduleListFragment.currentPosition < schedules.size()) {
                            index = ScheduleListFragment.currentPosition;
                        }
                        activity.scoreFragment.updateSchedules(index, schedules);
                        activity.selectedOrgId = schedules.get(index).getOrgId();
                    }
                    activity.pagerFragment.showReport(((ScoreReportRepository) activity.getServices().getService(27)).loadCachedReport(), activity.selectedOrgId);
                    activity.pagerFragment.refresh();
                }
            }
        });
    }
}
