/*
 * Task that saves a changed schedule locally and sends it to FleetManager. A schedule that is not
 * suggested replaces the first schedule for the same organization in the owner's in-memory list,
 * and a schedule update is broadcast. The schedule is then written to the database through
 * SaveScheduleOp with 0 and sent with SetSchedule. Only if the send succeeds is it written again
 * with 1.
 */
package app.fleet2;

import app.util.TaskExecutor;
import com.talvolia.datamodel.BWSchedule;
import com.mivaren.context.CompletionListener;
import com.mivaren.context.Diag;
import com.mivaren.context.FleetManager;

public final class ScheduleSaveTask implements TaskExecutor.Task {
    public final BWSchedule schedule;
    public final OrganizationService owner;

    public ScheduleSaveTask(OrganizationService owner, BWSchedule schedule) {
        this.owner = owner;
        this.schedule = schedule;
    }

    @Override
    public void execute() {
        /* Store */
        if (!schedule.getSuggested()) {
            synchronized (owner.schedules) {
                for (int i = 0; i < owner.schedules.size(); i++) {
                    // Only an existing entry is replaced; when no schedule exists for that org,
                    // the list is left as it is, though the broadcast still happens.
                    if (owner.schedules.get(i).getOrgId() == schedule.getOrgId()) {
                        owner.schedules.set(i, schedule);
                        break;
                    }
                }
            }
            owner.broadcastScheduleUpdate();
        }

        owner.database.writeTransaction(new SaveScheduleOp(schedule, 0));

        CompletionListener up = new CompletionListener() {
            @Override
            public void OnFail(int nError, String strError) {
                Diag.d("OrganizationService", "SetSchedule KO");
            }

            @Override
            public void OnSuccess() {
                Diag.d("OrganizationService", "SetSchedule OK");
                owner.database.writeTransaction(new SaveScheduleOp(schedule, 1));
            }
        };
        /* Send */
        Diag.d("OrganizationService", "SetSchedule...");
        FleetManager.SetSchedule(schedule.schedule(), up);
    }
}
