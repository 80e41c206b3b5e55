/*
 * Selects eligible work from the work database and hands it to a list of schedulers. It reads a
 * limited batch of eligible specs and the full eligible list, and marks each spec of the batch as
 * scheduled at the current time. Schedulers with limited slots then receive the batch and the
 * others receive every eligible spec. Nothing happens for a null or empty scheduler list.
 */
package app.schedule;

import android.os.Build;

import androidx.work.impl.WorkDatabase;

import java.util.List;

import app.model.WorkSpec;
import app.model.WorkSpecDao;

public final class Schedulers {
    public static final String TAG = androidx.work.n_2.f("Schedulers");

    public static void scheduleWork(androidx.work.c_2 configuration, WorkDatabase workDatabase, List<JobListAdapter> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        WorkSpecDao workSpecDao = workDatabase.w();
        workDatabase.c();
        List<WorkSpec> eligibleWorkForScheduling;
        List<WorkSpec> allEligibleWorkSpecsForScheduling;
        try {
            // On API 23 only half of the configured limit is used
            eligibleWorkForScheduling = workSpecDao.getEligibleForScheduling(Build.VERSION.SDK_INT == 23 ? configuration.h / 2 : configuration.h);
            allEligibleWorkSpecsForScheduling = workSpecDao.getAllEligibleForScheduling();
            if (eligibleWorkForScheduling != null && eligibleWorkForScheduling.size() > 0) {
                long currentTimeMillis = System.currentTimeMillis();
                for (WorkSpec workSpec : eligibleWorkForScheduling) {
                    // Every spec in the batch gets the same timestamp, taken once before the loop.
                    workSpecDao.markScheduled(currentTimeMillis, workSpec.id);
                }
            }
            workDatabase.p();
        } finally {
            workDatabase.k();
        }
        // The batch is handed over only after the database block has completed, and only when it
        // is nonempty.
        if (eligibleWorkForScheduling != null && eligibleWorkForScheduling.size() > 0) {
            WorkSpec[] eligibleArray = new WorkSpec[eligibleWorkForScheduling.size()];
            eligibleWorkForScheduling.toArray(eligibleArray);
            for (JobListAdapter scheduler : list) {
                // Each limited-slot scheduler receives the same array instance.
                if (scheduler.hasLimitedSlots()) {
                    scheduler.schedule(eligibleArray);
                }
            }
        }
        // Schedulers without limited slots get the full eligible list read earlier, independent of
        // the limited batch.
        if (allEligibleWorkSpecsForScheduling != null && allEligibleWorkSpecsForScheduling.size() > 0) {
            WorkSpec[] allEligibleArray = new WorkSpec[allEligibleWorkSpecsForScheduling.size()];
            allEligibleWorkSpecsForScheduling.toArray(allEligibleArray);
            for (JobListAdapter scheduler2 : list) {
                if (!scheduler2.hasLimitedSlots()) {
                    scheduler2.schedule(allEligibleArray);
                }
            }
        }
    }
}
