/*
 * Reconciles the stored schedules with a freshly fetched list, then rebuilds the owning
 * OrganizationService's in-memory schedule list. First, it deletes any stored schedule whose
 * organization is missing from the new list or no longer found in the database. Then, under the
 * schedules lock, it saves, adds and sorts each new schedule whose organization is known. It
 * broadcasts the update before releasing the lock. Only after the list is rebuilt does it start
 * fetching expected schedules, handing on the original callback.
 */
package app.fleet2;

import app.util.TaskExecutor;

import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWSchedule;
import com.mivaren.context.Diag;
import com.mivaren.context.FleetManager;
import com.mivaren.context.Schedule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

public final class ScheduleSyncTask implements TaskExecutor.Task {
    public final ScheduleQueryHandler outer;
    public final ArrayList schedules;

// Constructor
    public ScheduleSyncTask(ScheduleQueryHandler outer, ArrayList schedules2) {
        this.outer = outer;
        schedules = schedules2;
    }

// Execute synchronization
    @Override
    public final void execute() {
        // Retrieve existing schedules
        List allSchedules = this.outer.overridesHandler.owner.database.getTrips(false);
        if (allSchedules != null) {
            for (BWSchedule schedule : (List<BWSchedule>) allSchedules) {
                boolean found = false;
                // The search stops at the first new schedule with the same org id. It counts as a
                // match only if that organization still exists, so a schedule for a removed
                // organization is deleted too.
                for (Schedule newSchedule : (ArrayList<Schedule>) this.schedules) {
                    int orgId = newSchedule.OrgId();
                    if (orgId == schedule.getOrgId()) {
                        if (DatabaseService.getOrganization(orgId) != null) {
                            found = true;
                        }
                        break;
                    }
                }

                // Delete schedule if not found in the new list
                if (!found) {
                    int orgId = schedule.getOrgId();
                    Diag.i("OrganizationService", "Delete Schedule for Org: " + orgId);
                    DatabaseService.writeTransaction(new DeleteScheduleOp(schedule));
                }
            }
        }

        // Update schedules in memory
        Object scheduleLock = this.outer.overridesHandler.owner.schedules;
        // The list is cleared and refilled under its own lock, so code synchronized on it never
        // sees a half-built list.
        synchronized (scheduleLock) {
            this.outer.overridesHandler.owner.schedules.clear();
            BWOrganization organization;
            BWSchedule.ScheduleStateEnum state;
            BWSchedule newBWSchedule;
            long currentTimeMillis = System.currentTimeMillis();
            // The device offset is taken once, at a single instant, so every schedule is compared
            // against the same moment.
            int currentTimeZoneOffset = TimeZone.getDefault().getOffset(currentTimeMillis);

            for (Schedule schedule : (ArrayList<Schedule>) this.schedules) {
                int orgId = schedule.OrgId();
                organization = DatabaseService.getOrganization(orgId);
                if (organization == null) {
                    Diag.i("OrganizationService", "Can't add Schedule for Org:" + orgId + " org not found");
                    continue;
                }
                Diag.i("OrganizationService", "Add Schedule for Org: " + orgId);

                // Set the schedule state based on the orgOverrides
                state = BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_USE_WORK_HOURS;
                // Overrides are keyed by org id; without an entry the state stays at the
                // work-hours default.
                String stateString = (String) this.outer.orgOverrides.get(orgId);
                if (stateString != null) {
                    state = BWSchedule.ScheduleStateEnum.FromString(stateString);
                }

                newBWSchedule = new BWSchedule(schedule, false, state);
                newBWSchedule.setBwOrganisation(organization);
                int scheduleTimeZone = schedule.TimeZone().getOffset(currentTimeMillis);
                // Example: a device at UTC+1 gives 3600000 ms. A schedule whose zone also yields
                // 3600000 at this instant is saved with flag 1. One yielding 0 is saved with flag
                // 0 and also sent to the server.
                boolean isUpdate = scheduleTimeZone == currentTimeZoneOffset;

                if (isUpdate) {
                    DatabaseService.writeTransaction(new SaveScheduleOp(newBWSchedule, 1));
                } else {
                    DatabaseService.writeTransaction(new SaveScheduleOp(newBWSchedule, 0));
                    // TimeZoneFixListener only logs the org id once the server accepts the
                    // schedule.
                    FleetManager.SetSchedule(newBWSchedule.schedule(), new TimeZoneFixListener(newBWSchedule));
                }

                this.outer.overridesHandler.owner.schedules.add(newBWSchedule);
            }

            // Sort and broadcast the updated schedule list
            Collections.sort(this.outer.overridesHandler.owner.schedules, BWSchedule.COMPARATOR_SCHEDULE_BY_ORG);
            // Broadcast while still holding the lock, after the list is sorted by organization.
            this.outer.overridesHandler.owner.broadcastScheduleUpdate();
        }

        // Retrieve expected schedules
        OrganizationService owner = this.outer.overridesHandler.owner;
        OrganizationService.SimpleResultCallback callback = this.outer.overridesHandler.callback;
        // The owning service and the original callback are passed on, so the next handler reports
        // to the same caller.
        FleetManager.GetExpectedSchedules(new ScheduleQueryHandler2(owner, callback));
    }
}
