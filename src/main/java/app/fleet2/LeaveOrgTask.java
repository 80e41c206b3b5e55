/*
 * Leaves an organization and then refreshes the organization list. execute() asks FleetManager to
 * leave. On failure it logs and reports code "20" as text. On success it queries organizations
 * through an OrgQueryHandler chained to a ScheduleSyncCallback, and the callback is answered only
 * from syncListener.
 */
package app.fleet2;

import com.mivaren.context.Diag;
import com.talvolia.datamodel.BWOrganization;
import com.mivaren.context.CompletionListener;
import com.mivaren.context.FleetManager;

import app.util.TaskExecutor;

public final class LeaveOrgTask implements TaskExecutor.Task {
   public final OrganizationService.SimpleResultCallback callback;
   public final BWOrganization organization;
   public final OrganizationService organizationService;

   public LeaveOrgTask(final OrganizationService organizationService,
         final BWOrganization organization, final OrganizationService.SimpleResultCallback callback) {
      this.organizationService = organizationService;
      this.organization = organization;
      this.callback = callback;
   }

   public final void execute() {
      FleetManager.LeaveOrg(this.organization.organization(), new CompletionListener() {
         public final void OnFail(final int status, final String message) {
            Diag.e("OrganizationService", "leaveOrganization KO:" + message);
            if (callback != null) {
               // The callback receives only this fixed code; the underlying status and message are
               // not passed on.
               callback.onFailure(String.valueOf(20));
            }

         }

         public final void OnSuccess() {
            final OrganizationService service = LeaveOrgTask.this.organizationService;
            final CompletionListener syncListener = new CompletionListener() {
               public final void OnFail(int status, String message) {
                  // Reset the sync times so the next sync runs in full
                  organizationService.lastOrgSync = 0L;
                  organizationService.lastScheduleSync = 0L;
                  // When the refresh fails, the leave is still reported to the callback as a
                  // success, after the sync times are cleared.
                  if (callback != null) {
                     callback.onSuccess();
                  }

               }

               public final void OnSuccess() {
                  if (callback != null) {
                     callback.onSuccess();
                  }

               }
            };
            final ScheduleSyncCallback scheduleSyncCallback = new ScheduleSyncCallback(service, syncListener);
            // syncListener goes to the ScheduleSyncCallback, which is handed to the
            // OrgQueryHandler for this query.
            FleetManager.QueryOrgs(new OrgQueryHandler(service, scheduleSyncCallback));
         }
      });
   }
}
