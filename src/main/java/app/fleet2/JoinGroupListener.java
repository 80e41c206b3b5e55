package app.fleet2;

import com.mivaren.context.Diag;
import com.mivaren.context.CompletionListener;
import com.mivaren.context.FleetManager;

/**
 * Completion listener for joining a group. A failure is reported with its code; on success the
 * organization list is refreshed and success is reported once that refresh ends, whatever its
 * outcome.
 */
public final class JoinGroupListener implements CompletionListener {

    public final OrganizationService organizationService;
    public final OrganizationService.SimpleResultCallback callback;

    public JoinGroupListener(OrganizationService organizationService, OrganizationService.SimpleResultCallback callback) {
        this.organizationService = organizationService;
        this.callback = callback;
    }

    @Override
    public final void OnFail(int code, String message) {
        Diag.e("OrganizationService", "joinGroup KO:" + message);
        if (this.callback != null) {
            // The failure is reported as "15-" plus the code, so code 404 gives "15-404".
            this.callback.onFailure(String.valueOf(15) + "-" + String.valueOf(code));
        }
    }

    @Override
    public final void OnSuccess() {
        JoinGroupListener self = this;
        // The join already succeeded, so both branches report success. The refresh outcome only
        // decides which timestamps are zeroed.
        CompletionListener outerAdapter = new CompletionListener() {
            @Override
            public final void OnFail(int i, String s) {
                OrganizationService orgService = self.organizationService;
                // After a failed refresh both sync timestamps are zeroed. After a successful one
                // only the client's lastFetchTime is.
                orgService.lastOrgSync = 0L;
                orgService.lastScheduleSync = 0L;
                if (self.callback != null) {
                    self.callback.onSuccess();
                }
            }

            @Override
            public final void OnSuccess() {
                self.organizationService.client.lastFetchTime = 0L;
                if (self.callback != null) {
                    self.callback.onSuccess();
                }
            }
        };

        // Refresh the organization list; the listener above reports the outcome.
        OrganizationService svc = this.organizationService;
        ScheduleSyncCallback callback = new ScheduleSyncCallback(svc, outerAdapter);
        // Success reaches the callback only after this query ends, through the adapter above.
        FleetManager.QueryOrgs(new OrgQueryHandler(svc, callback));
    }
}
