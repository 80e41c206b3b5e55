/*
 * Runs the engine for the whole process. startEngine chooses an authentication manager from the
 * stored account and calls Engine.Authenticate. restartEngine and the destroy paths go through
 * Engine.Destroy. Helper objects (EngineStartCompletionListener, EngineDestroyCallback,
 * DestroyHandler, StartCompletionTask, EngineStartFailure) report back and update the shared
 * fields. engineRunning and engineStarting, changed here and by those helpers, decide whether a
 * call starts, restarts or skips the engine. Alerts become notifications, one per AlertType,
 * posted on the main-thread handler.
 */
package com.talvolia.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.hach.fleet.R;
import com.mivaren.auth.AuthenticationManager;
import com.mivaren.auth.AuthenticationResult;
import com.mivaren.auth.DefaultAuthenticationManager;
import com.mivaren.context.ActivityManager;
import com.mivaren.context.CompletionListener;
import com.mivaren.context.DeviceCapability;
import com.mivaren.context.Diag;
import com.mivaren.context.Engine;
import com.mivaren.context.EngineInitResult;
import com.mivaren.context.EngineManager;
import com.mivaren.context.LaunchOptions;
import com.mivaren.context.NotificationInfo;
import com.talvolia.activities.LauncherActivity;

import app.auth.msal.MsalAuthenticationManager;
import app.callbacks2.ActivityEventListener;
import app.callbacks2.AuthCapabilityListener;
import app.callbacks2.DeferredSyncCallback;
import app.callbacks2.DestroyHandler;
import app.callbacks2.EngineCallbacks;
import app.callbacks2.EngineDestroyCallback;
import app.callbacks2.EngineStartFailure;
import app.callbacks2.LocationLogger;
import app.callbacks2.PushTokenListener;
import app.callbacks2.SyncCallback;
import app.callbacks2.TelematicsAlarmHandler;
import app.fleet2.ServiceFactory;
import app.fleet2.SigninService;
import app.storage.KeyValueStore;
import app.util.AccountSettings;
import app.util.ForegroundTrackingApplication;
import app.util.MonitoringModeManager;

/**
 * The application. It owns the engine's life: it starts the engine through Engine.Authenticate
 * with the signed-in account, restarts it when the monitoring mode changes, destroys it on sign
 * out, and publishes the engine, authentication and device states for the screens. Problems the
 * engine reports (permissions, GPS, power saving, password) are raised as notifications.
 */
public class BWApplication extends ForegroundTrackingApplication {
    /**
     * Channel for both the alert notifications and the engine's notification; onCreate creates it
     * on API 26 and above.
     */
    public static final String ALERT_CHANNEL_ID = "alert-channel-id";

    public static int bootFlag;

    /**
     * Main-looper handler that carries start failures, alert notifications and the stop completion
     * onto the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final MutableLiveData<EngineInitResult> engineInitResult = new MutableLiveData<>();
    public final MutableLiveData<AuthenticationResult> authResultData = new MutableLiveData<>();
    public final MutableLiveData<DeviceCapability> deviceCapabilityData = new MutableLiveData<>();
    /**
     * Created in onCreate and given both to Engine.Initialize and to every authentication manager
     * that startEngine builds.
     */
    public AuthCapabilityListener authListener;
    /**
     * Set by restartEngine and cleared by onStartFailed.
     */
    public boolean restartPending;
    /**
     * Set by StartCompletionTask and cleared as soon as any destroy begins, so a repeated
     * stopEngine without force returns at once.
     */
    public boolean engineRunning;
    /**
     * Set when a start or restart begins; cleared by StartCompletionTask or onStartFailed. isBusy
     * returns it.
     */
    public boolean engineStarting;
    public Runnable deferredStopTask;
    /**
     * Wall-clock time at which onCreate ran.
     */
    public long startTime;
    public boolean debugEnabled;
    public boolean monitoringPermissionsShown;
    public boolean launchFlowCompleted;

    /** The alerts the application raises, each as its own notification. */
    public enum AlertType {
        /**
         * Each constant supplies the notification's title and text resources. Its ordinal fixes
         * both the notification id and the PendingIntent request code, so reordering the constants
         * changes those ids.
         */
        PWD_INVALID(R.string.alert, R.string.pwd_invalid_text),
        PWD_EXPIRED(R.string.alert, R.string.pwd_expired_text),
        PERM_PUSH(R.string.Notifications, R.string.Permission_denied),
        PERM_LOC(R.string.Location_permission, R.string.Permission_denied),
        PERM_RECOG(R.string.Recognition_permission, R.string.Permission_denied),
        GPS(R.string.GPS, R.string.gps_disable_text),
        POWER(R.string.Power_saving_mode, R.string.power_saving_enable_text),
        BATTERY(R.string.monitoring_permission_battery_title, R.string.Permission_denied);

        public final int titleId;
        public final int textId;

        AlertType(int titleId, int textId) {
            this.titleId = titleId;
            this.textId = textId;
        }
    }

    public interface ResultListener {
        void onResult(boolean success);
    }

    /** Carries the application to the engine start that follows an engine restart. */
    public static final class EngineReinitTask {
        /**
         * Holds only the application; restartEngine hands it to EngineDestroyCallback together
         * with the mode, the monitoring flag and the listener.
         */
        public final BWApplication application;

        public EngineReinitTask(BWApplication application) {
            this.application = application;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startTime = System.currentTimeMillis();
        // Set first, so the settings provider is in place before the engine and its callbacks are
        // created.
        MonitoringModeManager.settingsProvider = KeyValueStore.getInstance(this);
        authListener = new AuthCapabilityListener(this);
        // One EngineCallbacks object is passed as both the second and the fourth argument of
        // Engine.Initialize.
        EngineCallbacks engineCallbacks = new EngineCallbacks(this);
        Engine.Initialize(this, engineCallbacks, authListener, engineCallbacks);
        // Notification channels exist only from API 26; on older versions NotificationCompat
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(ALERT_CHANNEL_ID, getString(R.string.alert), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * Starts the engine for the signed-in account unless it runs already; with restart a running
     * engine is restarted. monitoring lets the started engine register its drive listeners.
     */
    public void startEngine(boolean monitoring, boolean restart, CompletionListener listener) {
        // Three cases: a running engine without restart reports success at once, a running engine
        // with restart goes through restartEngine, and anything else starts fresh.
        if (engineRunning && !restart) {
            if (listener != null) {
                listener.OnSuccess();
            }
        } else if (engineRunning) {
            // The stored mode with its FORCED variants kept decides the engine mode.
            restartEngine(getMonitoringMode(true), monitoring, listener);
        } else {
            // A fresh start passes the stored mode and the caller's monitoring flag to the static
            // startEngine.
            startEngine(this, getMonitoringMode(true), listener, monitoring);
        }
    }

    // initialize, refreshDutyStatus and authenticate are startEngine under the names their
    // callers use.
    public void initialize(boolean monitoring, boolean restart, CompletionListener listener) {
        startEngine(monitoring, restart, listener);
    }

    public void refreshDutyStatus(boolean monitoring, boolean restart, CompletionListener listener) {
        startEngine(monitoring, restart, listener);
    }

    public void authenticate(boolean monitoring, boolean restart, CompletionListener listener) {
        startEngine(monitoring, restart, listener);
    }

    /**
     * Takes the application and the mode explicitly; the instance startEngine and the restart path
     * both end here.
     */
    public static void startEngine(BWApplication application, MonitoringModeManager.MonitoringMode mode,
                                   CompletionListener listener, boolean monitoring) {
        Context context = application.getApplicationContext();
        AccountSettings settings = AccountSettings.getInstance(context);
        // Set before any failure path, so onStartFailed always has a start to clear.
        application.engineStarting = true;
        Diag.d("BWApplication", "Starting engine in mode " + mode);
        AuthenticationManager manager;
        try {
            // An SSO token equal to "AZURE-AD" selects MSAL sign-in without a password; any other
            // value, null included, uses the API key, username and password.
            manager = "AZURE-AD".equals(settings.getSsoToken())
                    ? new MsalAuthenticationManager(context, settings.getApiKey(), settings.getCloudArea(), settings.getUsername(), application.authListener)
                    : new DefaultAuthenticationManager(context, settings.getApiKey(), settings.getCloudArea(), settings.getUsername(), settings.getPassword(), application.authListener);
        } catch (IllegalArgumentException e) {
            // No signed-in account: the engine cannot start.
            application.onStartFailed(10, e.getMessage(), listener);
            return;
        }
        // The engine's notification uses the alert channel, the system sync icon, the app name and
        // the notification text.
        NotificationInfo notificationInfo = new NotificationInfo(ALERT_CHANNEL_ID, android.R.drawable.stat_notify_sync,
                application.getString(R.string.app_name), application.getString(R.string.notification));
        // The result goes to EngineStartCompletionListener, which carries the mode, the service
        // factory, the monitoring flag and the caller's listener.
        Engine.Authenticate(context, manager, engineMode(mode), notificationInfo, new LaunchOptions(),
                new EngineStartCompletionListener(application, mode, context, ServiceFactory.getInstance(context), monitoring, listener));
    }

    public static Engine.MonitoringMode engineMode(MonitoringModeManager.MonitoringMode mode) {
        // Maps the app's modes onto the engine's three. For example, MANUAL_FORCED becomes MANUAL,
        // while UNMONITORED, MUTED and their FORCED forms fall to default and become UNMONITORED.
        switch (mode) {
            case AUTOMATIC:
            case AUTOMATIC_FORCED:
                return Engine.MonitoringMode.AUTOMATIC;
            case MANUAL:
            case MANUAL_FORCED:
                return Engine.MonitoringMode.MANUAL;
            default:
                return Engine.MonitoringMode.UNMONITORED;
        }
    }

    /** Destroys the running engine, then starts it again in mode. */
    public void restartEngine(MonitoringModeManager.MonitoringMode mode, boolean monitoring, CompletionListener listener) {
        // The fields change before Destroy, so isBusy is true and startEngine no longer treats the
        // engine as running while it is torn down.
        engineRunning = false;
        engineStarting = true;
        restartPending = true;
        // Starting again is left to EngineDestroyCallback, which carries the reinit task, mode,
        // monitoring flag and listener.
        Engine.Destroy(this, new EngineDestroyCallback(new EngineReinitTask(this), mode, monitoring, listener));
    }

    /** Registers the drive, location and telematics listeners when monitoring is on. */
    public void applyMonitoring(boolean register, boolean monitoring, CompletionListener listener) {
        // All three must hold: register and monitoring from the caller, and a stored mode that
        // isMonitoringMode accepts. The listener hears success either way.
        if (register && monitoring && MonitoringModeManager.isMonitoringMode(getMonitoringMode(true))) {
            ActivityManager.RegisterDriveListener(new ActivityEventListener(this));
            EngineManager.RegisterLocationListener(new LocationLogger());
            EngineManager.RegisterTelematicsAlarmListener(new TelematicsAlarmHandler(this));
        }
        if (listener != null) {
            listener.OnSuccess();
        }
    }

    /**
     * Stores the mode; with restart a running engine whose engine mode changes is restarted in it
     * (force restarts it in any case).
     */
    public void setMonitoringMode(MonitoringModeManager.MonitoringMode mode, boolean restart, boolean force,
                                  CompletionListener listener) {
        // Read before setMode so the old and new engine modes can be compared. For example,
        // AUTOMATIC to AUTOMATIC_FORCED maps to the same engine mode, so the engine restarts only
        // with force.
        MonitoringModeManager.MonitoringMode previous = getMonitoringMode(true);
        MonitoringModeManager.setMode(mode);
        // Without restart, or with the engine stopped, only the stored mode changes and success is
        // reported.
        if (restart && engineRunning && (force || engineMode(previous) != engineMode(mode))) {
            // The restart always passes monitoring true, so the new engine may register its
            // listeners.
            restartEngine(mode, true, listener);
        } else if (listener != null) {
            listener.OnSuccess();
        }
    }

    public void applyMonitoringMode(MonitoringModeManager.MonitoringMode mode, boolean restart, boolean force,
                                    CompletionListener listener) {
        setMonitoringMode(mode, restart, force, listener);
    }

    /** The stored mode; without forced, the FORCED variants read as their plain mode. */
    public MonitoringModeManager.MonitoringMode getMonitoringMode(boolean forced) {
        // For example, a stored MUTED_FORCED is returned as it is when forced is true and as MUTED
        // when forced is false.
        MonitoringModeManager.MonitoringMode mode = MonitoringModeManager.getMode(this);
        if (forced) {
            return mode;
        }
        switch (mode) {
            case AUTOMATIC_FORCED:
                return MonitoringModeManager.MonitoringMode.AUTOMATIC;
            case MANUAL_FORCED:
                return MonitoringModeManager.MonitoringMode.MANUAL;
            case UNMONITORED_FORCED:
                return MonitoringModeManager.MonitoringMode.UNMONITORED;
            case MUTED_FORCED:
                return MonitoringModeManager.MonitoringMode.MUTED;
            default:
                return mode;
        }
    }

    public void onStartFailed(int code, String message, CompletionListener listener) {
        // Both fields are reset so the next start is not held up as busy; EngineStartFailure then
        // runs on the main thread with the code, listener and message.
        engineStarting = false;
        restartPending = false;
        handler.post(new EngineStartFailure(code, this, listener, message));
    }

    /**
     * Signs out of the engine: the engine is destroyed and the user's local state wiped (see
     * DestroyHandler); isMsal also ends the MSAL session, removeAccount drops the account from the
     * cached accounts.
     */
    public void reinitialize(boolean isMsal, boolean removeAccount, ResultListener listener) {
        // destroyEngine takes removeAccount first and isMsal second, the reverse of this method's
        // parameter order.
        destroyEngine(removeAccount, isMsal, listener);
    }

    public void logout(ResultListener listener) {
        // Both flags are on: the MSAL session ends and the account is dropped.
        destroyEngine(true, true, listener);
    }

    /** Wipes the session, keeping the account in the cached accounts. */
    public void resetSession(ResultListener listener) {
        // isMsal is true and removeAccount is false.
        destroyEngine(false, true, listener);
    }

    /** Signs a drive-logging account in again with its device token. */
    public void refreshLogin(CompletionListener listener) {
        // Whatever the factory returns for 23 must be a SigninService; SyncCallback receives it
        // with the username and the caller's listener and becomes DestroyHandler's result
        // listener.
        SigninService signin = (SigninService) ServiceFactory.getInstance(this).getService(23);
        String username = AccountSettings.getInstance(this).getUsername();
        // Neither removing the account nor ending the MSAL session: only the destroy and the local
        // wipe happen before SyncCallback runs.
        destroyEngine(false, false, new SyncCallback(this, signin, this, username, listener));
    }

    /** Signs a UUID account in again with its device token. */
    public void refreshUuidLogin(CompletionListener listener) {
        SigninService signin = (SigninService) ServiceFactory.getInstance(this).getService(23);
        String username = AccountSettings.getInstance(this).getUsername();
        // Same as refreshLogin, except that DeferredSyncCallback handles the result.
        destroyEngine(false, false, new DeferredSyncCallback(this, signin, this, username, listener));
    }

    public void destroyEngine(boolean removeAccount, boolean isMsal, ResultListener listener) {
        SigninService signin = (SigninService) ServiceFactory.getInstance(this).getService(23);
        // Cleared before Destroy, so a later startEngine starts afresh instead of reporting
        // success; engineStarting is left unchanged.
        engineRunning = false;
        Engine.Destroy(this, new DestroyHandler(this, signin, this, removeAccount, isMsal, listener));
    }

    /** Starts the engine for the account already signed in and reports whether it runs. */
    public void dispatch(final ResultListener listener) {
        // Monitoring is on and restart is off, so an engine that is already running reports true
        // at once.
        startEngine(true, false, new CompletionListener() {
            @Override
            public void OnSuccess() {
                listener.onResult(true);
            }

            @Override
            public void OnFail(int errCode, String msg) {
                listener.onResult(false);
            }
        });
    }

    /** The launch flow is over and the engine runs: the push token is handed to the engine. */
    public void onLaunchFinished() {
        // Skipped when no FirebaseApp is initialised, because FirebaseMessaging.getInstance needs
        // one.
        if (!FirebaseApp.getApps(this).isEmpty()) {
            // The token arrives asynchronously; PushTokenListener receives the completed task.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new PushTokenListener());
        }
    }

    public void raiseAlert(AlertType type) {
        Diag.d("BWApplication", "raiseAlert " + type);
        // Tapping the notification opens LauncherActivity in a new task.
        Intent intent = new Intent(this, LauncherActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Auto-cancel removes the notification when it is tapped. The ordinal as request code
        // keeps each type's PendingIntent distinct, and FLAG_IMMUTABLE is required for
        // PendingIntents from API 31.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, ALERT_CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_warning)
                .setContentTitle(getString(type.titleId))
                .setContentText(getString(type.textId))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, type.ordinal(), intent, PendingIntent.FLAG_IMMUTABLE));
        // The id is 1000 plus the ordinal, so a new alert of one type replaces that type's earlier
        // notification.
        handler.post(new NotificationPoster((NotificationManager) getSystemService(NOTIFICATION_SERVICE), alertId(type), builder));
    }

    /**
     * Cancels by the same id raiseAlert used; nothing happens if no such notification is showing.
     */
    public void clearAlert(AlertType type) {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(alertId(type));
    }

    public static int alertId(AlertType type) {
        // For example, GPS has ordinal 5 and gets id 1005; the eight types use ids 1000 to 1007.
        return 1000 + type.ordinal();
    }

    /** True while the engine is starting or restarting; alerts and sign-in fixes wait meanwhile. */
    public boolean isBusy() {
        // Only engineStarting counts; restartPending is not consulted.
        return engineStarting;
    }

    /** Stops the engine; restartService lets the engine's service come back (see EngineManager.Destroy). */
    public void stopEngine(boolean restartService, boolean force, final CompletionListener listener) {
        // Without force, an engine that is not running reports success immediately; with force,
        // Destroy is called regardless.
        if (!engineRunning && !force) {
            if (listener != null) {
                listener.OnSuccess();
            }
            return;
        }
        engineRunning = false;
        // The completion is reposted to the main handler, so the listener always runs on the main
        // thread after the engine is destroyed.
        EngineManager.Destroy(this, restartService, () -> handler.post(() -> {
            Diag.d("BWApplication", "Engine stopped");
            if (listener != null) {
                listener.OnSuccess();
            }
        }));
    }
}
