package app.fleet2;

import com.talvolia.datamodel.BWSchedule;
import com.mivaren.context.CompletionListener;
import com.mivaren.context.Diag;

public final class TimeZoneFixListener implements CompletionListener {
    public final BWSchedule schedule;

// Constructor
    public TimeZoneFixListener(BWSchedule schedule) {
        // Only logs; the schedule was already saved and listed before this request was sent.
        this.schedule = schedule;
    }

// Handle failure when updating schedule
    @Override
    public final void OnFail(int error, String message) {
        // No failure handling logic implemented
    }

// Handle success when updating schedule
    @Override
    public final void OnSuccess() {
        // A failure is ignored without logging, so only successful fixes appear in the log.
        int orgId = this.schedule.getOrgId();
        Diag.i("OrganizationService", "TimeZone fixed for schedule in org " + orgId);
    }
}
