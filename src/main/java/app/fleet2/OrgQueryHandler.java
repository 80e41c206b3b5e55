/*
 * Receives the organization query result, logs the count, and hands the list to an OrgSyncTask run
 * through TaskExecutor.execute2, with this handler as its owner. Failures are logged and reported
 * to the callback as a composed code string.
 */
package app.fleet2;

import com.mivaren.context.Diag;
import com.mivaren.context.QueryHandler;

import java.util.ArrayList;

import app.util.TaskExecutor;

public final class OrgQueryHandler implements QueryHandler {
    public final OrganizationService service;
    public final OrganizationService.SimpleResultCallback callback;

    public OrgQueryHandler(OrganizationService service, OrganizationService.SimpleResultCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void OnFail(int errCode, String errMsg) {
        Diag.e("OrganizationService", "QueryOrgs KO:" + errMsg);
        OrganizationService.SimpleResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            // The failure string joins a fixed 10 with the server code, so error 404 becomes
            // "10/404".
            String errorCode = String.valueOf(10) + "/" + String.valueOf(errCode);
            resultCallback.onFailure(errorCode);
        }
    }

    @Override
    public final void Result(Object extra) {
        ArrayList orgs = (ArrayList) extra;
        Diag.i("OrganizationService", "QueryOrgs OK: " + orgs.size() + " organizations");
        TaskExecutor.execute2(new OrgSyncTask(this, orgs));
    }
}
