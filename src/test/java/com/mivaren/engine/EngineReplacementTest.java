/*
 * Runs the engine through its public Engine, FleetManager and ActivityManager calls, in a
 * signed-in session that each test starts with start and ends with SignedIn.stop. The tests cover
 * jobs kept across a restart, a manual trip scored from fed locations, joining and leaving a
 * group, and calls refused under an unactivated token. Results arrive on callbacks that the
 * SignedIn helpers store in AtomicReferences, and await blocks until one is set.
 */
package com.mivaren.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import com.mivaren.context.ActivityManager;
import com.mivaren.context.Drive;
import com.mivaren.context.DriveScore;
import com.mivaren.context.Engine;
import com.mivaren.context.EngineManager;
import com.mivaren.context.FleetManager;
import com.mivaren.context.Group;
import com.mivaren.context.Job;
import com.mivaren.context.PaginatedQueryHandler;
import com.mivaren.location.NativeLocationManager;
import com.mivaren.pal.Pal;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import app.SignedIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static app.SignedIn.ME;
import static app.SignedIn.await;
import static app.SignedIn.handler;
import static app.SignedIn.listener;
import static app.SignedIn.sample;

@RunWith(RobolectricTestRunner.class)
public class EngineReplacementTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sets a fixed ANDROID_ID, initializes the engine with no-op callbacks and authenticates with
     * the given token in unmonitored mode. It returns what the authenticate listener reported,
     * which is "ok" on success.
     */
    private String start(String token) throws InterruptedException {
        // A device always has one; Data hashes it into the device id.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        Engine.Initialize(context, r -> { }, c -> { }, () -> { });
        AtomicReference<String> started = new AtomicReference<>();
        Engine.Authenticate(context, new SignedIn.TestAuth(token), Engine.MonitoringMode.UNMONITORED, null, null, listener(started));
        return await(started);
    }

    private ArrayList<Job> listJobs(long id) throws InterruptedException {
        AtomicReference<ArrayList<Job>> jobs = new AtomicReference<>();
        FleetManager.GetJobs(Collections.singletonList(id), 1, 10, new PaginatedQueryHandler<ArrayList<Job>>() {
            @Override public void Result(int page, int size, int total, ArrayList<Job> data) { jobs.set(data); }
            @Override public void OnFail(int errCode, String msg) { jobs.set(null); }
        });
        return await(jobs);
    }

    @After
    public void stop() throws InterruptedException {
        SignedIn.stop();
    }

    @Test
    public void aCreatedJobIsListedAndSurvivesARestart() throws Exception {
        assertEquals("ok", start("token"));
        AtomicReference<Object> created = new AtomicReference<>();
        // Creates a job assigned to ME with a due time of 1,700,000,000,000 ms, and the handler
        // yields the new job's numeric id.
        FleetManager.CreateJob(ME, 0L, 1_700_000_000_000L, TimeZone.getDefault(), handler(created));
        int id = (Integer) await(created);

        ArrayList<Job> jobs = listJobs(id);
        assertEquals(1, jobs.size());
        assertEquals(id, jobs.get(0).Id());
        assertEquals(ME, jobs.get(0).Assignees().get(0).Id());
        assertEquals(1_700_000_000_000L, jobs.get(0).DueDate());

        // Stopping and starting again with the same token must still find the job, so jobs outlast
        // one engine session.
        stop();
        assertEquals("ok", start("token"));
        assertEquals(id, listJobs(id).get(0).Id());
    }

    /** The NativeLocationListener the engine registered with the platform's location manager. */
    private LocationCallback registeredLocationListener() throws Exception {
        // The static pal field holds the Pal whose locMgr keeps registered listeners in a TreeSet,
        // and both fields are read by reflection because the test cannot reach them directly.
        Field palField = EngineManager.class.getDeclaredField("pal");
        palField.setAccessible(true);
        Pal pal = (Pal) palField.get(null);
        Field listeners = NativeLocationManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        TreeSet<?> set = (TreeSet<?>) listeners.get(pal.locMgr);
        // Registration can happen after authentication has returned, so the set is polled until a
        // listener appears, and the first in TreeSet order is used.
        SignedIn.until(() -> !set.isEmpty());
        return (LocationCallback) set.first();
    }

    @Test
    public void aStoppedManualTripIsQueriedWithItsDistanceAndScore() throws Exception {
        assertEquals("ok", start("token"));
        UUID trip = ActivityManager.StartManualTrip();
        assertEquals(1, ActivityManager.ActiveManualDrives().size());
        // t is the first sample's time, and the samples go straight to the listener the engine
        // registered, the way the platform would deliver them.
        long t = System.currentTimeMillis();
        // 0.001 deg of latitude (about 111 m) in 1 s, 3 -> 20 m/s: one harsh acceleration.
        registeredLocationListener().onLocationResult(LocationResult.create(Arrays.asList(
                sample(t, 52.0, 3), sample(t + 1000, 52.001, 20))));
        ActivityManager.StopManualTrip(trip);
        assertTrue(ActivityManager.ActiveManualDrives().isEmpty());

        AtomicReference<Object> found = new AtomicReference<>();
        ActivityManager.GetDrive(trip, handler(found));
        @SuppressWarnings("unchecked")
        Drive drive = ((ArrayList<Drive>) await(found)).get(0);
        assertEquals(trip, drive.Id());
        assertEquals("COMPLETE", drive.StateStr());
        assertEquals(2, drive.Locations().size());
        // Two samples 0.001 degrees of latitude apart give 111 m within 1 m, and the single harsh
        // acceleration leaves an acceleration score of exactly 90.
        assertEquals(111, drive.Distance(), 1);
        assertEquals(90.0, drive.Score().Score(DriveScore.Scope.COMMON, DriveScore.Indicator.ACCELERATION, false), 0.0);
    }

    @Test
    public void aGroupJoinedByCodeIsListedUntilLeft() throws Exception {
        assertEquals("ok", start("token"));
        // SignedIn.join enters the group by its code, and the group's name then reads back as that
        // code.
        SignedIn.join("FLEET-42");

        AtomicReference<Object> groups = new AtomicReference<>();
        FleetManager.QueryGroups(handler(groups));
        @SuppressWarnings("unchecked")
        ArrayList<Group> list = (ArrayList<Group>) await(groups);
        assertEquals(1, list.size());
        assertEquals("FLEET-42", list.get(0).Name());

        AtomicReference<String> left = new AtomicReference<>();
        FleetManager.LeaveGroup(list.get(0), listener(left));
        assertEquals("ok", await(left));
        AtomicReference<Object> orgs = new AtomicReference<>();
        FleetManager.QueryOrgs(handler(orgs));
        assertTrue(((ArrayList<?>) await(orgs)).isEmpty());
    }

    @Test
    public void callsAreRefusedWhileTheTokenIsUnactivated() throws Exception {
        assertEquals("ok", start("UNACTIVATED"));
        AtomicReference<Object> created = new AtomicReference<>();
        FleetManager.CreateJob(ME, 0L, 0L, TimeZone.getDefault(), handler(created));
        // created.get() is read without await, so the refusal is reported before CreateJob
        // returns; "fail 4" is the handler's form of error code 4, the code ActivityManager also
        // gives when no engine is running.
        assertEquals("fail 4", created.get());
        assertNull(ActivityManager.StartManualTrip());
    }
}
