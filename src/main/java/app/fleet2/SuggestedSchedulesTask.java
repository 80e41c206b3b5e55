/*
 * Task that replaces the stored suggested schedules with a new suggested list. It first deletes
 * each schedule from getTrips(true) whose organization is missing from the list or can no longer
 * be found in the database. Then, while holding pendingSchedules, it clears that list, saves one
 * suggested schedule for each listed organization that exists, adds it, and sorts the list by
 * organization. Finally it reports success.
 */
package app.fleet2;

import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWSchedule;
import com.mivaren.context.Diag;
import com.mivaren.context.Schedule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.TaskExecutor;

public final class SuggestedSchedulesTask implements TaskExecutor.Task {
    public final ArrayList<Schedule> suggested;
    public final ScheduleQueryHandler2 owner;

    public SuggestedSchedulesTask(ScheduleQueryHandler2 owner, ArrayList<Schedule> bwScheduleList) {
        this.owner = owner;
        this.suggested = bwScheduleList;
    }

    @Override
    public void execute() {
        /* Delete stored Suggested Schedules whose organization is no longer suggested */
        List<BWSchedule> copy = owner.service.database.getTrips(true);
        if (copy != null) {
            for (BWSchedule schedule : copy) {
                boolean found = false;

                for (Schedule item : suggested) {
                    // Only the first entry with the same org id is considered, and the schedule is
                    // kept only if that organization still exists.
                    if (item.OrgId() == schedule.getOrgId()) {
                        BWOrganization organization = owner.service.database.getOrganization(item.OrgId());
                        if (organization != null) {
                            found = true;
                        }
                        break;
                    }
                }
                // For example, stored orgs 3 and 8 with a new list of 3 and 5 delete org 8; org 3
                // is deleted too if getOrganization(3) returns null.
                if (!found) {
                    Diag.i("OrganizationService", "Delete Suggested Schedule for Org: " + schedule.getOrgId());
                    owner.service.database.writeTransaction(new DeleteScheduleOp(schedule));
                }
            }
        }
        /* Save the result */
        synchronized (owner.service.pendingSchedules) {
            // The list is cleared and refilled under one lock, so other code locking
            // pendingSchedules never sees a half-built list.
            owner.service.pendingSchedules.clear();

            for (Schedule item : suggested) {
                int orgId = item.OrgId();
                BWOrganization organization = owner.service.database.getOrganization(orgId);
                // Entries for unknown organizations are skipped, so the list can hold fewer
                // schedules than suggested has.
                if( organization == null ) {
                    Diag.i("OrganizationService", "Can't add Suggested Schedule for Org:" + orgId + " org not found");
                    continue;
                }
                Diag.i("OrganizationService", "Add Suggested Schedule for Org: " + orgId);
                BWSchedule schedule = new BWSchedule(item, true, BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_USE_WORK_HOURS);
                schedule.setBwOrganisation(organization);
                /* Add */
                owner.service.database.writeTransaction(new SaveScheduleOp(schedule, 1));
                owner.service.pendingSchedules.add(schedule);
            }
            /* Sort */
            Collections.sort(owner.service.pendingSchedules, BWSchedule.COMPARATOR_SCHEDULE_BY_ORG);
        }

        OrganizationService.SimpleResultCallback cb = owner.callback;
        if (cb != null) {
            cb.onSuccess();
        }
    }
}
