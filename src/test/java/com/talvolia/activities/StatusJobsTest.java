/*
 * Robolectric test of the status screen with the engine restarted in manual monitoring. The engine
 * runs inside a foreground service built from the start intent the engine hands the shadow
 * application. After that restart the test drives two trips and checks three rows: the weekly
 * distance, the app status, and the alert button with its two dialogs. monitoredByHand must run
 * after SignedIn.start, and it sets the service field that the @After method destroys. Rows are
 * found by polling the activity's fragments, because the panel can be rebuilt while the test
 * waits.
 */
package com.talvolia.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.hach.fleet.R;
import com.talvolia.fragments.InfoItemFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.SignedIn;
import app.util.MonitoringModeManager;

import com.mivaren.auth.AuthenticationClient;
import com.mivaren.auth.AuthenticationManager;
import com.mivaren.context.ContextService;
import com.mivaren.context.Engine;

import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class StatusJobsTest {

    /**
     * Set only by monitoredByHand and destroyed in stop, so every test here must call
     * monitoredByHand before it ends, or stop dereferences null.
     */
    private ServiceController<ContextService> service;

    @After
    public void stop() throws Exception {
        // Teardown order matters: ask the engine to destroy itself, wait until the shadow
        // application records a stopped service, destroy the service controller so its onDestroy
        // runs, and only then wait for the engine's completion callback.
        AtomicReference<String> stopped = new AtomicReference<>();
        Engine.Destroy(RuntimeEnvironment.getApplication(), () -> stopped.set("ok"));
        SignedIn.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null);
        service.destroy(); // the system's answer to the SDK's stopService
        SignedIn.await(stopped);
    }

    /** The status row on screen titled title (a rebuilt panel keeps the old fragments), once it shows. */
    private static InfoItemFragment row(StatusActivity a, String title) throws InterruptedException {
        // Polls until a match is found. A fragment counts only when its view is attached to a
        // parent, so fragments from an earlier build of the panel with the same title are skipped.
        AtomicReference<InfoItemFragment> found = new AtomicReference<>();
        SignedIn.until(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                // When several attached fragments carry the title, the last one in the manager's
                // list is kept, because each match overwrites found.
                if (f instanceof InfoItemFragment && f.getView() != null && f.getView().getParent() != null
                        && title.equals(((InfoItemFragment) f).titleView.getText().toString())) found.set((InfoItemFragment) f);
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** The engine restarted as for a user who has drives monitored by hand (the engine reports device checks only then). */
    private void monitoredByHand() throws Exception {
        // Runs androidx.startup's initialization provider so its initializers have run before the
        // engine is started again.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class);
        // The engine that SignedIn.start began is stopped first, so it can be authenticated again
        // in manual mode.
        SignedIn.stop();
        // The app's own mode is set to MANUAL to agree with the Engine.MonitoringMode.MANUAL
        // passed to Authenticate below.
        MonitoringModeManager.setMode(MonitoringModeManager.MonitoringMode.MANUAL);
        AtomicReference<String> started = new AtomicReference<>();
        // Every host is localhost and the token is fixed. RetrieveToken answers at once through
        // OnUpdateToken, and an invalid token just retrieves again, so authentication never waits
        // on a real sign-in.
        Engine.Authenticate(RuntimeEnvironment.getApplication(), new AuthenticationManager(r -> { }) {
            @Override public String Host() { return "https://localhost"; }
            @Override public String HostPersonal() { return "https://localhost"; }
            @Override public String AccessToken() { return "token"; }
            @Override public void RetrieveToken(AuthenticationClient c) { c.OnUpdateToken(SignedIn.ME, User(), "token"); }
            @Override public void OnInvalidToken(int statusCode, AuthenticationClient c) { RetrieveToken(c); }
            @Override public String User() { return SignedIn.USER; }
            @Override public String UserSignature() { return "sig"; }
            @Override public String ApiKey() { return "key"; }
        }, Engine.MonitoringMode.MANUAL, null, null, SignedIn.listener(started));
        // A monitored engine runs in the SDK's foreground service, which the system starts.
        android.content.Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Creates the service from the intent the engine asked to start and delivers one start
        // command (flags 0, start id 1), as the system would for a first start.
        service = Robolectric.buildService(ContextService.class, intent).create().startCommand(0, 1);
        // Returns only once the engine's listener has reported, so the drives below run on the
        // restarted engine.
        SignedIn.await(started);
    }

    @Test
    public void theStatusShowsTheWeeksDistanceAndThePanicButtonSendsAnAlert() throws Exception {
        SignedIn.start();
        monitoredByHand();
        // Turns on the mileage and panic rows before the screen is built, so the activity reads
        // them at setup.
        TripsJobsTest.features("SHOW_STATUS_MILEAGE", "SHOW_STATUS_PANIC");
        TripsJobsTest.drive(52.0, 11);
        TripsJobsTest.drive(53.0, 11);
        StatusActivity status = Robolectric.buildActivity(StatusActivity.class).setup().get();
        AtomicReference<Object> week = new AtomicReference<>();
        // Queries the engine directly. Two drives of about 111 m each give about 222 m, which is
        // checked to within 1.
        com.mivaren.context.ActivityManager.GetTripWeeklyDistance(SignedIn.handler(week));
        assertEquals(222, (Double) SignedIn.await(week), 1);
        // The row must show that same value run through the app's own distance formatter, so the
        // check does not depend on units or locale.
        String distance = app.fleet2.UnitFormatter.formatDistance(status, (Double) week.get());
        SignedIn.until(() -> distance.equals(row(status, "Weekly distance").textView.getText().toString()));
        // Robolectric grants no location permission: the app is not running.
        assertEquals(status.getString(R.string.Not_running), row(status, status.getString(R.string.App_status)).textView.getText().toString());

        // Tapping the alert row first shows a confirmation carrying alert_msg. Only after the
        // positive answer does the second dialog with alert_sent appear.
        row(status, status.getString(R.string.alert_button)).cellLayout.performClick();
        SignedIn.until(() -> status.getString(R.string.alert_msg).equals(SignedIn.dialogMessage()));
        TripsJobsTest.answer(DialogInterface.BUTTON_POSITIVE);
        SignedIn.until(() -> status.getString(R.string.alert_sent).equals(SignedIn.dialogMessage()));
    }
}
