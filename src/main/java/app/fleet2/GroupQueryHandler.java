/*
 * Receives the groups returned by a group query and hands their reconciliation with the local
 * database to GroupSyncTask on the task executor, so this callback does no database work itself.
 * On failure it logs the message and reports an error string prefixed with 11.
 */
package app.fleet2;

import com.mivaren.context.Diag;
import com.mivaren.context.QueryHandler;

import app.util.TaskExecutor;

import java.util.ArrayList;

public final class GroupQueryHandler implements QueryHandler {
    public final OrganizationService organizationService;
    public final OrganizationService.SimpleResultCallback listener;

    public GroupQueryHandler(OrganizationService organizationService2, OrganizationService.SimpleResultCallback listener2) {
        this.organizationService = organizationService2;
        this.listener = listener2;
    }

    @Override
    public final void Result(Object obj) {
        ArrayList arrayList = (ArrayList) obj;
        Diag.i("OrganizationService", "queryGroup OK: " + arrayList.size() + " groups");
        // The same fetched list object is passed to the task, which reads it later on another
        // thread.
        TaskExecutor.execute2(new GroupSyncTask(this, arrayList));
    }

    @Override
    public final void OnFail(int i, String str) {
        Diag.e("OrganizationService", "getQueryGroup KO:" + str);
        OrganizationService.SimpleResultCallback listener2 = this.listener;
        if (listener2 != null) {
            // The error string is 11, a dash, then the code, so code 500 gives "11-500". The
            // message appears only in the log.
            listener2.onFailure(String.valueOf(11) + "-" + String.valueOf(i));
        }
    }
}
