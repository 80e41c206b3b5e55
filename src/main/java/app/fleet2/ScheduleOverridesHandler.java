/*
 * Builds a per-organization map of schedule-type overrides from the query result. It then asks
 * FleetManager for the current schedules and gives the map to a ScheduleQueryHandler, which
 * applies it. On failure it logs the error and reports a string made from 12 and the error code.
 */
package app.fleet2;

import com.mivaren.context.Diag;
import android.util.SparseArray;


import com.mivaren.context.FleetManager;
import com.mivaren.context.QueryHandler;
import com.mivaren.context.ScheduleOverride;

import java.util.ArrayList;

public final class ScheduleOverridesHandler implements QueryHandler {
    public final OrganizationService.SimpleResultCallback callback;
    public final OrganizationService owner;

    public ScheduleOverridesHandler(OrganizationService owner, OrganizationService.SimpleResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void Result(Object result) {
        ArrayList<ScheduleOverride> overrides = (ArrayList<ScheduleOverride>) result;
        SparseArray<String> orgOverride = new SparseArray<>();
        for (ScheduleOverride item : overrides) {//all overRides for the particular organization level
            int orgId = item.OrgId();//Get OrgId

            String scheduleType = item.Type();//Get Schedule Type
            if (scheduleType != null && !scheduleType.isEmpty()) {
                // The map is keyed by org id, so a later override replaces an earlier one. For
                // example, (5,"A"), (5,"B"), (7,"") leave only 5 mapped to "B", because empty
                // types are skipped.
                orgOverride.put(orgId, scheduleType);//Run on loop and keep a store of overRides for every organization
            }
        }
        /* Apply to current Schedules */
        FleetManager.GetSchedules(new ScheduleQueryHandler(this, orgOverride));
    }

    @Override
    public void OnFail(int nError, String strError) {
        Diag.e("OrganizationService", "GetScheduleOverrides KO:" + strError);
        OrganizationService.SimpleResultCallback cb = callback;
        if (cb != null) {
            // For nError 3 the callback receives "12-3".
            cb.onFailure(String.valueOf(12) + "-" + nError);
        }
    }
}
