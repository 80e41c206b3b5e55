/*
 * Robolectric helpers that reset the app's process-wide state, sign a user in through
 * Engine.Authenticate with TestAuth, seed fleets in the shadow engine's backend and drive the main
 * looper until asynchronous results arrive. Tests call app or start first, then fleet, join or the
 * screen helpers. Each async step hands its outcome to an AtomicReference through listener or
 * handler, and await or until polls that reference while idling the looper. stop destroys the
 * engine and waits for it.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.google.firebase.FirebaseApp;
import com.mivaren.auth.AuthenticationClient;
import com.mivaren.auth.AuthenticationHelpers;
import com.mivaren.auth.AuthenticationManager;
import com.mivaren.context.CompletionListener;
import com.mivaren.context.Engine;
import com.mivaren.context.FleetManager;
import com.mivaren.context.QueryHandler;
import com.mivaren.engine.ShadowContextEngine;
import com.squareup.picasso.PicassoProvider;
import com.talvolia.common.BWApplication;
import com.talvolia.common.EngineStartCompletionListener;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.fleet2.ServiceFactory;
import app.storage.KeyValueStore;
import app.storage.PreferenceStore;
import app.util.AccountSettings;
import app.util.MonitoringModeManager;

/**
 * Test fixture: the app with a user signed in, its engine started behind the activation check by
 * the test's own call, which hands the engine an access token (the app's own start would get the
 * UNACTIVATED token). Then the app's own start completion runs, as after a real start.
 */
public final class SignedIn {
    /**
     * The identity id that TestAuth reports and that start stores as the consumer id.
     */
    public static final int ME = 7;
    public static final String USER = "driver@example.com";

    private SignedIn() {
    }

    /** The test's own manager: hands the engine the given token for identity ME. */
    public static final class TestAuth extends AuthenticationManager {
        private final String token;
        /**
         * The base manager gets a callback that ignores what it receives.
         */
        public TestAuth(String token) { super(r -> { }); this.token = token; }
        @Override public String Host() { return AuthenticationHelpers.HOST_PRD_US; }
        @Override public String HostPersonal() { return "https://localhost"; }
        @Override public String AccessToken() { return token; }
        /**
         * Hands the token back at once, on the calling thread, as identity ME with USER.
         */
        @Override public void RetrieveToken(AuthenticationClient c) { c.OnUpdateToken(ME, User(), token); }
        /**
         * A rejected token is answered by handing over the same token again.
         */
        @Override public void OnInvalidToken(int statusCode, AuthenticationClient c) { RetrieveToken(c); }
        @Override public String User() { return USER; }
        @Override public String UserSignature() { return "sig"; }
        @Override public String ApiKey() { return "key"; }
    }

    /** The app as a device has it: singletons of an earlier test cleared, providers up. */
    public static BWApplication app() {
        // Static singletons survive between tests in one process, so each is dropped here to be
        // built again for this application.
        ServiceFactory.instance = null;
        AccountSettings.instance = null;
        KeyValueStore.instance = null;
        PreferenceStore.instance = null;
        // Restarts fleet ids at 1 for each test.
        fleets = 0;
        BWApplication app = (BWApplication) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        Robolectric.setupContentProvider(PicassoProvider.class);
        // androidx.startup's provider sets WorkManager up; its instance outlives the application.
        try {
            // The WorkManager and startup initializer statics are cleared by reflection so that
            // the provider set up below initialises them again against this application; a missing
            // field fails the test.
            for (Field instance : new Field[] {WorkManagerImpl.class.getDeclaredField("sDefaultInstance"),
                    AppInitializer.class.getDeclaredField("sInstance")}) {
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        WorkManagerImpl.setDelegate(null);
        Robolectric.setupContentProvider(InitializationProvider.class, "com.hach.fleet.androidx-startup");
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app);
        }
        // Firebase's components come up on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    /** USER signed in as the app keeps it, and the engine running with a token. */
    public static BWApplication start() throws InterruptedException {
        BWApplication app = app();
        AccountSettings account = AccountSettings.getInstance(app);
        account.setUsername(USER);
        account.setPassword("secret1");
        account.setFirstName("Dana");
        account.setLastName("Driver");
        account.setConsumerId(ME);
        // Filled by the completion listener with ok, or with fail and the error code.
        AtomicReference<String> started = new AtomicReference<>();
        MonitoringModeManager.MonitoringMode mode = MonitoringModeManager.MonitoringMode.UNMONITORED;
        // The engine starts in unmonitored mode with the test's token, and
        // EngineStartCompletionListener passes completion on to started.
        Engine.Authenticate(app, new TestAuth("token"), BWApplication.engineMode(mode), null, null,
                new EngineStartCompletionListener(app, mode, app, ServiceFactory.getInstance(app), false, listener(started)));
        assertEquals("ok", await(started));
        return app;
    }

    /** A build flag of the manifest, as another build of the app sets it. */
    public static void flag(String key, boolean value) {
        Application app = RuntimeEnvironment.getApplication();
        // Changes the metadata of the package info that the shadow package manager returns, so
        // later reads of that flag see the new value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean(key, value);
    }

    private static int fleets;

    /** A fleet (group and org, named as its code), as the workspace's admins make it. */
    public static void fleet(String code) throws JSONException {
        // Group and org share the running id, so the first fleet of a test is 1 for both and the
        // second is 2.
        int id = ++fleets;
        ShadowContextEngine.addBackendItem("knownOrgs", new JSONObject().put("id", id).put("name", code));
        ShadowContextEngine.addBackendItem("knownGroups", new JSONObject().put("id", id).put("orgId", id)
                .put("name", code).put("organization", code).put("code", code));
    }

    /** Joins the fleets that admins made with these codes through the SDK, as the fleets screen does. */
    public static void join(String... codes) throws Exception {
        for (String code : codes) {
            fleet(code);
            AtomicReference<String> joined = new AtomicReference<>();
            // Each code is seeded, then joined, and must complete with ok before the next one.
            FleetManager.JoinGroup(code, listener(joined));
            assertEquals("ok", await(joined));
        }
    }

    public static void stop() throws InterruptedException {
        AtomicReference<String> stopped = new AtomicReference<>();
        Engine.Destroy(RuntimeEnvironment.getApplication(), () -> stopped.set("ok"));
        // Waits for the destroy callback but ignores its value.
        await(stopped);
    }

    /** Waits for ref to be set while the main looper runs. */
    public static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        until(() -> ref.get() != null);
        return ref.get();
    }

    /**
     * Runs the main looper for a while, letting the app's background work answer. Only for checks
     * that something did not happen, which have nothing to wait for: a run too short can make such
     * a check pass falsely, never fail by chance. What a test looks for, it waits for with until.
     */
    public static void idle() throws InterruptedException {
        // 100 rounds of 10 ms of looper time and a 5 ms real sleep give 1 s of looper time and
        // about half a second of wall time for worker threads.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    /**
     * Runs the main looper in small steps until done holds, for 10 s at most. A condition that
     * throws (on a screen not built yet, say) does not hold yet.
     */
    public static void until(Callable<Boolean> done) throws InterruptedException {
        long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        Exception last = null;
        while (true) {
            try {
                // A condition that returns false or throws is tried again after the next step.
                if (done.call()) return;
            } catch (InterruptedException e) {
                // An interruption is passed on rather than counted as not yet.
                throw e;
            } catch (Exception e) {
                last = e;
            }
            // The last exception the condition threw becomes the timeout's cause.
            if (System.nanoTime() > end) throw new AssertionError("timed out after 10 s", last);
            // Each step advances the looper by 10 ms and sleeps 10 ms, so background threads can
            // post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** The message of the latest dialog. */
    public static String dialogMessage() {
        // Reads the platform message view of the latest dialog; throws if no dialog was shown.
        return ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** A GPS location sample, as the platform hands the engine's listener. */
    public static android.location.Location sample(long time, double lat, float speed) {
        android.location.Location l = new android.location.Location(LocationManager.GPS_PROVIDER);
        l.setTime(time);
        l.setLatitude(lat);
        // Longitude and accuracy are fixed, so samples differ only in time, latitude and speed.
        l.setLongitude(13.0);
        l.setSpeed(speed);
        l.setAccuracy(5);
        return l;
    }

    public static CompletionListener listener(AtomicReference<String> done) {
        return new CompletionListener() {
            @Override public void OnSuccess() { done.set("ok"); }
            // A failure is recorded as fail plus the code, so await still returns and an assert on
            // ok shows the code.
            @Override public void OnFail(int errCode, String msg) { done.set("fail " + errCode); }
        };
    }

    public static <T> QueryHandler<T> handler(AtomicReference<Object> out) {
        return new QueryHandler<T>() {
            // The query result or a fail string lands in the same reference.
            @Override public void Result(T result) { out.set(result); }
            @Override public void OnFail(int errCode, String msg) { out.set("fail " + errCode); }
        };
    }

    /** Waits up to 10 s, running the main looper, for the next activity that the app starts. */
    public static Intent nextScreen() throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call yields a later
        // screen; the array lets the lambda hand that intent out.
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Creates, starts and resumes the activity that intent names. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        // The activity class is loaded from the intent's component name, which must be set.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
    }
}
