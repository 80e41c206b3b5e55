/*
 * Checks the work that runs when the engine starts again after going offline. Thirty-two trips are
 * driven and stored, then two work-hour schedules are saved while the engine is stopped. After a
 * restart, the unique WorkManager works SyncTripWorker and SyncUpWorker must both succeed, leaving
 * 30 stored trips and one schedule in the engine. storedTrips reads the app's trip store and
 * engineSchedules asks the engine, so the test sees both sides of the sync.
 */
package com.talvolia.activities;

import static org.junit.Assert.assertEquals;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.mivaren.context.FleetManager;
import com.talvolia.datamodel.BWSchedule;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.SignedIn;
import app.fleet2.DatabaseService;
import app.fleet2.OrgQueryHandler;
import app.fleet2.OrganizationService;
import app.fleet2.ScheduleSaveTask;
import app.fleet2.ServiceFactory;
import app.fleet2.TripService;
import app.fleet2.TripsInRangeReader;
import app.storage.ScheduleQueries;
import app.util.TaskExecutor;

@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {

    @After
    public void stop() throws Exception {
        SignedIn.stop();
    }

    /** Waits, with the main looper running, until WorkManager has run the app's unique work name to its end. */
    private static WorkInfo.State ran(String name) throws Exception {
        // Polls the first WorkInfo of the unique name until its state is finished (succeeded,
        // failed or cancelled), then reads it once more to return it. Assumes at least one work is
        // enqueued under the name.
        WorkManager work = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        SignedIn.until(() -> work.getWorkInfosForUniqueWork(name).get().get(0).getState().isFinished());
        return work.getWorkInfosForUniqueWork(name).get().get(0).getState();
    }

    static int storedTrips() {
        // Counts every trip timed from 0 up to now in one read transaction, so a trip stored with
        // a later timestamp is not counted.
        DatabaseService db = ((TripService) ServiceFactory.getInstance(RuntimeEnvironment.getApplication()).getService(16)).tripStore;
        return ((List<?>) DatabaseService.readTransaction(new TripsInRangeReader(db, 0L, new Date().getTime()))).size();
    }

    private static int engineSchedules() throws InterruptedException {
        AtomicReference<Object> out = new AtomicReference<>();
        // The handler fills out when the engine answers, and await blocks until then.
        FleetManager.GetSchedules(SignedIn.handler(out));
        return ((ArrayList<?>) SignedIn.await(out)).size();
    }

    @Test
    public void theNextStartKeepsTheLatestThirtyTripsAndSendsWorkHoursSavedOffline() throws Exception {
        // On a device the app's process is named for its package: the process WorkManager runs work in.
        RuntimeEnvironment.getApplication().getApplicationInfo().processName = RuntimeEnvironment.getApplication().getPackageName();
        // The context SignedIn.start returns is used to fetch the organization service, which
        // later supplies the org id for the schedules.
        OrganizationService orgs = (OrganizationService) ServiceFactory.getInstance(SignedIn.start()).getService(2);
        SignedIn.join("FLEET-42");
        AtomicReference<String> stored = new AtomicReference<>();
        // The org query must succeed ("ok") so that orgs.getOrganizations() has an entry;
        // otherwise the error text fails the assertion.
        FleetManager.QueryOrgs(new OrgQueryHandler(orgs, new OrganizationService.SimpleResultCallback() {
            @Override public void onSuccess() { stored.set("ok"); }
            @Override public void onFailure(String error) { stored.set(error); }
        }));
        assertEquals("ok", SignedIn.await(stored));
        // Thirty-two separate manual trips, each starting 0.01 degrees further north (50.00 to
        // 50.31).
        for (int i = 0; i < 32; i++) TripsJobsTest.drive(50.0 + i * 0.01, 11);
        // Pulls the trips list until the store holds all 32, since the engine's trips reach the
        // store in the background.
        TripsJobsTest.refreshed(Robolectric.buildActivity(TripsActivity.class).setup().get(), list -> storedTrips() == 32);
        assertEquals(32, storedTrips());

        // Offline (no engine) the work hours are kept, not sent.
        SignedIn.stop();
        // Two schedules for the first org, with the same name, flag and state, one with an
        // 08:00–17:00 entry for M and one for TU.
        for (String day : new String[]{"M", "TU"}) {
            BWSchedule schedule = new BWSchedule(orgs.getOrganizations().get(0).getId(), false, "Week", 0,
                    BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_USE_WORK_HOURS);
            schedule.updateEntry(day, "08:00", "17:00", true);
            // The saves go through TaskExecutor, so the test polls for their result below instead
            // of checking at once.
            TaskExecutor.execute2(new ScheduleSaveTask(orgs, schedule));
        }
        SignedIn.until(() -> !ScheduleQueries.querySchedules(DatabaseService.database, false, true).isEmpty()); // kept to be sent

        // Starting again is what enqueues the sync works. Afterwards 32 trips drop to 30, and the
        // two offline saves end as one schedule in the engine.
        SignedIn.start();
        assertEquals(WorkInfo.State.SUCCEEDED, ran("SyncTripWorker"));
        assertEquals(WorkInfo.State.SUCCEEDED, ran("SyncUpWorker"));
        assertEquals(30, storedTrips());
        assertEquals(1, engineSchedules());
    }
}
