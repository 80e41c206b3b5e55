package com.mivaren.context;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;

import com.mivaren.motion.ActivityRecognitionService;
import com.mivaren.rescue.RestartWorker;

import java.util.ArrayList;

/**
 * Central component of the system that runs as a foreground service which
 * prevents it from being killed.
 *
 * The system will restart this service which will then use EngineManager to
 * re-establish the state of the engine.
 */

public class ContextService extends Service implements Application.ActivityLifecycleCallbacks {
    // Log/diag stuff
    private final static String LOG_AREA = "ContextService";

    public interface IntentExtraProvider {
        void putExtras( Intent intent );
    }

    /**
     * Normal monitored path: Stopped, SvcCreating, SvcStarting, optionally InitRequired,
     * EngStarting, Running. The unmonitored path goes from SvcCreating straight to EngStarting.
     * Stopping always ends in Stopped, and every change goes through TransitionToState.
     */
    public enum State {
        Stopped,
        SvcCreating,
        SvcStarting,
        InitRequired,
        EngStarting,
        Running,
        Stopping
    }

    // Lock for all cross thread synchronization stuff
    private static final Object stateLock = new Object();

    // Use with care, all access must be protected only by holding stateLock as needed
    private static State state = State.Stopped;

    // Listeners for completion of start
    private static final CompletionListeners startListeners = new CompletionListeners();

    // Listener for completion of stop
    private static final DestroyListeners stopListeners = new DestroyListeners();

    // Service intent vars
    private static String SDK_UPDATE_STATUS_V1_KEY = "SDK_UPDATE_STATUS_V1_KEY";
    /**
     * Wall-clock millis of the last non-empty SDK update status result. Zero makes the next
     * CheckSdkUpdateStatus call query at once. It is not persisted, so a new process checks again.
     */
    private static long lastSdkUpdateStatus = 0;
    /**
     * Used as both the intent extra name and the preference key, which lets GetIntentData fall
     * back from one to the other.
     */
    private static String USER_ID = "TLUserIdKey";
    private static String NOTIFICATION = "TLNotifications";

    // Interval after which to check the server to see if any update information update should be present.
    private static final long SdkUpdateStatusInterval = 6L * 60L * 60L * 1000L; // 6 hours

    // The notification info currently shown by the system
    private static NotificationInfo displayedNotificationInfo = null;

    /**
     * One partial wakelock shared by Stop (60 s) and WaitForAuthManager (AUTH_TIME_OUT). Both
     * acquire it with a timeout.
     */
    private static PowerManager.WakeLock wakeLock = null;
    /**
     * The same id is passed to startForeground and to later notify calls, so an update replaces
     * the foreground notification instead of adding another.
     */
    final static private int NOTIF_ID = 436791;
    private static final String TAG = "CpuManager";
    /**
     * Serves both as the wakelock timeout and as the delay after which a service still in
     * InitRequired is stopped.
     */
    private final static long AUTH_TIME_OUT = 10_000; // in ms

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * This could be run multiple times so we need to be very careful
     * when calling it repeatedly. Initialization logic should be
     * here and only here.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Diag.i(LOG_AREA, "onCreate");
        createIfNeeded();
    }

    /**
     * Called when the service is started or restarted by the system,
     * it must reactivate properly, with user id.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Note that the tracking service is now marked as "started"
        // In the event of a restart the intent may be null, the user id then comes from the preferences
        Diag.i(LOG_AREA, "Received start command in state "+ state +
                " with intent " + intent +
                " flags " + flags +
                " startId " + startId);

        String userId = GetIntentData( intent, USER_ID );
        if ( userId == null ) {
            Diag.e(LOG_AREA, "Can't start engine, no valid user id");
            // Don't allow restart
            TransitionToState( State.Stopping, "start failed, no valid user id" );
            // Stopping is set before stopSelf so that onDestroy treats this as intentional and
            // cancels the restart worker. Listeners are cleared after failing so each gets one
            // callback.
            startListeners.OnFail( 0, "StartFailed, no valid user id" );
            startListeners.Clear();
            EngineManager.onEngineInit(EngineInitResult.State.failure, "Can't start engine, no valid user id");
            stopSelf();
            // Not sticky, so the system will not recreate the service with no user to run for.
            return START_NOT_STICKY;
        }

        // When the service instance already exists, onCreate does not run again. A StartMonitored
        // that set SvcCreating then relies on this call to show the notification and reach
        // SvcStarting.
        createIfNeeded(); // No-op if was protected onCreate
        synchronized ( stateLock ) {
            // Only SvcStarting proceeds. Any other state means a start is already under way,
            // finished, or stopping, so a redelivered intent does nothing.
            if ( state == State.SvcStarting ) {
                if ( EngineManager.HasAuthManager() ) {
                    Diag.d(LOG_AREA, "onStartCommand Engine Manager has an AuthManager");
                    StartEngineManager( this, userId,true );
                }
                else {
                    Diag.d(LOG_AREA, "onStartCommand Engine Manager has no AuthManager");
                    // We need to wait here, engine will signal that an auth manager needs to be provided
                    WaitForAuthManager();
                }
            }
            else {
                Diag.i(LOG_AREA, "In state '"+ state +"' ignoring intent");
            }
        }
        // If service is killed, it will be restarted with the intent redelivered
        return START_REDELIVER_INTENT;
    }

    /**
     * Returns the given extra of the intent, or the stored preference value if the intent lacks it.
     */
    private String GetIntentData( Intent intent, String key ) {
        // An intent without the extra, or a null intent on restart, falls back to the stored
        // preference. The result is null if neither holds it.
        if ( intent != null && intent.hasExtra( key ) ) {
            return intent.getStringExtra( key );
        }
        return prefs( this ).getString( key, null );
    }

    @Override
    public void onDestroy() {
        // The whole teardown runs under stateLock so that a concurrent Start sees either the old
        // state or Stopped, never a half-finished stop.
        synchronized ( stateLock ) {
            Diag.i(LOG_AREA, "In onDestroy with state " + state);

            // make sure engine is stopped
            EngineManager.Stop();

            // cancel restart if this is an intentional destroy
            if ( state == State.Stopping ) {
                // Stopping is only set by Stop or by a failed start. Both mean no restart is
                // wanted.
                Diag.i(LOG_AREA, "Intentional shutdown");
                RestartWorker.cancelRestart(this);
            }
            // otherwise set up the restart
            else {
                // Any other state means the service ended without a stop request, so a revival is
                // scheduled.
                Diag.i(LOG_AREA, "Unintentional shutdown");
                RestartWorker.scheduleRestart(this, 10_000L);
            }

            // Stopped is set before listeners run, so a listener that calls Start begins a fresh
            // start.
            TransitionToState(State.Stopped, "svc OnDestroy" );
            stopListeners.OnDestroyed();
            stopListeners.Clear();
            getApplication().unregisterActivityLifecycleCallbacks(this);
            super.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Diag.w(LOG_AREA, "Low memory warning");
    }

    /**
     * @see Application.ActivityLifecycleCallbacks callbacks
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Nothing
    }

    /**
     * @see Application.ActivityLifecycleCallbacks callbacks
     */
    @Override
    public void onActivityStarted(Activity activity) {
        // Nothing
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Restart does nothing without a stored user. When the engine is already Running,
        // StartMonitored still runs the SDK update check, which is limited to once per
        // SdkUpdateStatusInterval.
        Diag.d( LOG_AREA, "Attempting restart based on onActivityResumed");
        // Attempt to restart the service if it was terminated
        ContextService.Restart( activity.getApplicationContext(), true, "Host app called onActivityResumed" );
    }

    /**
     * @see Application.ActivityLifecycleCallbacks callbacks
     */
    @Override
    public void onActivityPaused(Activity activity) {
        // Nothing
    }

    /**
     * @see Application.ActivityLifecycleCallbacks callbacks
     */
    @Override
    public void onActivityStopped(Activity activity) {
        // Nothing
    }

    /**
     * @see Application.ActivityLifecycleCallbacks callbacks
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Nothing
    }

    /**
     * @see Application.ActivityLifecycleCallbacks callbacks
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        // Nothing
    }

    /**
     * @see ComponentCallbacks2#onTrimMemory(int)
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only logs. UI_HIDDEN is logged at debug level while the other levels are warnings.
        switch ( level ) {
            case TRIM_MEMORY_COMPLETE:
                Diag.w(LOG_AREA, "TRIM_MEMORY_COMPLETE");
                break;
            case TRIM_MEMORY_RUNNING_CRITICAL:
                Diag.w(LOG_AREA, "TRIM_MEMORY_RUNNING_CRITICAL");
                break;
            case TRIM_MEMORY_RUNNING_LOW:
                Diag.w(LOG_AREA, "TRIM_MEMORY_RUNNING_LOW");
                break;
            case TRIM_MEMORY_RUNNING_MODERATE:
                Diag.w(LOG_AREA, "TRIM_MEMORY_RUNNING_MODERATE");
                break;
            case TRIM_MEMORY_BACKGROUND:
                Diag.w(LOG_AREA, "TRIM_MEMORY_BACKGROUND");
                break;
            case TRIM_MEMORY_UI_HIDDEN:
                Diag.d(LOG_AREA, "TRIM_MEMORY_UI_HIDDEN");
                break;
            case TRIM_MEMORY_MODERATE:
                Diag.w(LOG_AREA, "TRIM_MEMORY_MODERATE");
                break;
        }
    }


    /**
     * this code will get called in different ways:
     * 1. creation of the service
     * 2. start command received by the service
     * 3. restart because the system bounced the service
     *
     */
    @SuppressLint("NewApi")
    private void createIfNeeded() {
        // Runs from both onCreate and onStartCommand. The state checks make repeat calls do
        // nothing once SvcStarting is reached.
        synchronized ( stateLock ) {
            // Updates states if process was killed
            if (state == State.Stopped) {
                // Stopped here means the system created the service without a Start call in this
                // process, or after onDestroy ran.
                TransitionToState( State.SvcCreating, "OS restart" );
            }

            if (state == State.SvcCreating) {
                UncaughtExceptionHndlr.Set( this );

                // Grab our activity lifecycle so we can restart monitoring when an activity is resumed.
                // This is specifically to handle the case where the activity is killed in lowmem, tm, etc.
                getApplication().registerActivityLifecycleCallbacks(this);

                // Configure the notification.
                Notification n = getNotification( this );
                // getNotification returns null when no notification info or channel id is stored.
                // The service then continues without calling startForeground.
                if ( n != null ) {
                    Diag.d(LOG_AREA,"startForeground");
                    startForeground( NOTIF_ID, n);
                }

                TransitionToState( State.SvcStarting, "scv created" );
            }
        }
    }

    /**
     * Gets a skeleton intent suitable for starting this service
     *
     * @param ctx Context to use
     * @return skeleton Intent with appropriate fields filled in
     */
    private static Intent GetIntent(Context ctx ) {
        // Bare explicit intent. Start callers add USER_ID, while stopService only needs the
        // component.
        Intent intent = new Intent(ctx, ContextService.class);
        return intent;
    }

    /**
     * Stops the engine and the service.
     *
     * @param keepUser false to log out
     */
    public static void Stop( final Context ctx, final boolean keepUser,
                             final Engine.MonitoringMode monitoringMode, final DestroyListener listener ) {
        // Calls made while stopping join the pending stop. Calls made when already stopped
        // complete at once, under stateLock.
        synchronized ( stateLock ) {
            // Idempotent, but check here so we don't schedule a revival
            if (state == State.Stopped) {
                listener.OnDestroyed();
                return;
            }
            // Added before the Stopping check so that every concurrent Stop caller is notified
            // when the single stop finishes.
            stopListeners.Add(listener);
            if (state == State.Stopping) {
                return;
            }
            // Set immediately so that starts during logout are rejected and onDestroy cancels the
            // restart.
            TransitionToState(State.Stopping, "Destroy cmd");

            // Keep the CPU awake while the engine logs out and stops
            getWakeLock(ctx).acquire(60000);

            // Stop work is posted to the main looper after logout completes, so it runs later and
            // must take stateLock again where needed.
            EngineManager.LoggedOut(new LogoutListener() {
                @Override
                public void onLoggedOut() {
                    EngineManager.getMainLooperHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Log the user off so an alternate can log in
                            if (!keepUser) {
                                // Removing the user id makes Restart and the onStartCommand
                                // fallback give up until a new Start stores one.
                                ContextService.prefs(ctx).edit().remove(USER_ID).apply();
                                ContextService.prefs(ctx).edit().remove(NOTIFICATION).apply();
                                // Clearing the cache makes the next setNotificationInfo post even
                                // an identical notification.
                                displayedNotificationInfo = null;
                                // Also zeroes the check timer, so the next user gets a fresh SDK
                                // update check.
                                resetSdkUpdateStatus( ctx );
                            }
                            // For unmonitored, we just stop the engine here, otherwise we need to do some stuff that needs the service
                            if (monitoringMode == Engine.MonitoringMode.UNMONITORED) {
                                // Unmonitored mode has no service, so onDestroy will not run. This
                                // block does its work instead: stop the engine, set Stopped,
                                // notify and clear the listeners.
                                synchronized (stateLock) {
                                    EngineManager.Stop();
                                    TransitionToState(State.Stopped, "svc OnDestroy");
                                    stopListeners.OnDestroyed();
                                    stopListeners.Clear();
                                }
                            }
                            else {
                                // Helpers are told first. stopService then leads to onDestroy,
                                // which sees Stopping, cancels the restart and completes the
                                // listeners.
                                AutoUpdateManager.onEngineStopped(ctx, keepUser);
                                RestartWorker.onEngineStopped(ctx, keepUser);
                                ActivityRecognitionService.onEngineStopped(ctx, keepUser);
                                ctx.stopService(GetIntent(ctx));
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Gets the shared partial wakelock, creating it on first use
     * @param ctx the context
     * @return the wakelock
     */
    public static PowerManager.WakeLock getWakeLock( final Context ctx ) {
        // Created once and reused afterwards; every acquire in this class passes a timeout.
        if ( wakeLock == null ) {
            PowerManager powerManager = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        }
        return wakeLock;
    }

    /**
     * Returns null when nothing is stored or the stored string is empty.
     */
    public static SdkUpdateStatus GetSdkCurrentStatus(Context ctx) {
        SdkUpdateStatus status = null;
        String sdkUpdateStatusStr = prefs(ctx).getString( SDK_UPDATE_STATUS_V1_KEY, null);
        if ( sdkUpdateStatusStr != null && !sdkUpdateStatusStr.isEmpty() ) {
            status = new SdkUpdateStatus( sdkUpdateStatusStr );
        }
        return status;
    }

    /**
     * Sets the notification to display. If a user is set and the service is running,
     * a change will ask that the system update the notification.
     *
     * @param ctx          the android Context
     * @param notifInfoIn     the notification to be displayed
     */
    private static void setNotificationInfo(Context ctx, NotificationInfo notifInfoIn) {
        // If they're identical do nothing. We cache this data since it's likely to be called repeatedly mostly without change
        if ( notifInfoIn != null && !notifInfoIn.equals(displayedNotificationInfo) ) {
            // Stored before the state check, so a notification set while the service is not yet up
            // is read by createIfNeeded later. A null argument leaves the stored value unchanged.
            prefs(ctx).edit().putString(NOTIFICATION, notifInfoIn.serialize()).apply();
            synchronized (stateLock) {
                // Don't attempt during service transitions
                if (state == State.SvcStarting ||
                        state == State.InitRequired ||
                        state == State.EngStarting ||
                        state == State.Running) {
                    // Simply do this synchronous, yolo.
                    NotificationManager manager = (NotificationManager) (ctx.getSystemService(NOTIFICATION_SERVICE));
                    Notification n = getNotification(ctx);
                    if ( manager != null && n != null ) {
                        manager.notify(NOTIF_ID, n );
                        // The cache is updated only after a successful notify, so a failed attempt
                        // is retried on the next call with the same info.
                        displayedNotificationInfo = notifInfoIn;
                    }
                }
            }
        }
    }

    /**
     * Called under stateLock from onStartCommand. The engine cannot start until an auth manager
     * exists.
     */
    private void WaitForAuthManager() {
        TransitionToState( State.InitRequired, "Init required" );

        // For sanity add a simple timeout here to prevent an indefinitely running foreground service
        // Once the auth engine is started, or OnFail'ed the service would be terminated.
        wakeLock = getWakeLock(this);
        // Keeps the CPU awake until the timeout runnable below has had a chance to run, 10,000 ms
        // later.
        wakeLock.acquire(AUTH_TIME_OUT);
        // Acts only if the state is still InitRequired. A StartMonitored that finds an auth
        // manager moves to EngStarting, which turns this into a no-op.
        EngineManager.getMainLooperHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (stateLock) {
                    // Should be cancelled by OnSuccess if all is well
                    if ( state == State.InitRequired ) {
                        TransitionToState( State.Stopping, "start failed, InitRequired" );
                        startListeners.OnFail( 0, "StartFailed, InitRequired" );
                        startListeners.Clear();
                        EngineManager.onEngineInit(EngineInitResult.State.failure, "No AuthManager provided");
                        stopSelf();
                    }
                }
            }
        }, AUTH_TIME_OUT);

        // This is the bootstrap, engine can't start until a token is provided.
        EngineManager.onEngineInit(EngineInitResult.State.require_authentication, "Please call Authenticate()");
    }

    /**
     * monitored is true for the service path and false for StartUnmonitored. EngStarting is set
     * first so that Start calls made meanwhile wait on startListeners.
     */
    private static void StartEngineManager(final Context ctx, final String user, final boolean monitored ) {
        TransitionToState(State.EngStarting, "svc start");
        EngineManager.InternalStart(ctx, user,
                new CompletionListener() {

                    @Override
                    public void OnSuccess() {
                        synchronized ( stateLock ) {
                            // Running is set before listeners are told, so a listener calling
                            // Start gets immediate success.
                            TransitionToState(State.Running, "InternalStart success");
                            // Only monitored starts persist the user id. Restart and the
                            // onStartCommand fallback therefore only revive monitored users.
                            if (monitored) {
                                // Force preference update upon an explicit start
                                prefs(ctx).edit().putString(USER_ID, user).apply();
                                NotificationInfo notifInfo = getNotificationInfo(ctx);
                                if ( notifInfo != null && !notifInfo.equals(displayedNotificationInfo) ) {
                                    NotificationManager manager = (NotificationManager) (ctx.getSystemService(NOTIFICATION_SERVICE));
                                    Notification n = getNotification(ctx);
                                    if ( manager != null && n != null ) {
                                        manager.notify( NOTIF_ID, n );
                                        displayedNotificationInfo = notifInfo;
                                    }
                                }

                                // Setup auto updates, restart and activity handlers
                                AutoUpdateManager.onEngineStarted(ctx);
                                RestartWorker.onEngineStarted(ctx);
                                ActivityRecognitionService.onEngineStarted(ctx);
                            }
                            // Listeners are cleared after being told, so a later start gets its
                            // own callback.
                            startListeners.OnSuccess();
                            startListeners.Clear();
                            EngineManager.onEngineInit(EngineInitResult.State.success, "");
                        }
                    }

                    @Override
                    public void OnFail(int error, String msg) {
                        msg = "Failed to start engine with status " + error + ": " + msg;
                        Diag.e(LOG_AREA, msg);
                        synchronized (stateLock) {
                            // In monitored mode stopService makes onDestroy see Stopping, cancel
                            // the restart and set Stopped. Without a service, Stopped is set here
                            // directly.
                            TransitionToState(State.Stopping, "start failed, InternalStart");
                            startListeners.OnFail( error, "StartFailed, InternalStart" );
                            startListeners.Clear();
                            EngineManager.onEngineInit(EngineInitResult.State.failure, msg);
                            if ( monitored ) {
                                ctx.stopService(GetIntent(ctx));
                            }
                            else {
                                TransitionToState(State.Stopped, "start failed, InternalStart");
                            }
                        }
                    }
                });
    }

    /**
     * With a 6 h interval, a call 5 h after the last stored result is skipped, and one at 6 h
     * queries again. Empty results and failures leave the timestamp unchanged, so the next call
     * retries.
     */
    private static void CheckSdkUpdateStatus(final Context ctx) {
        // Only check periodically (every SdkUpdateStatusInterval)
        if (System.currentTimeMillis() - lastSdkUpdateStatus < SdkUpdateStatusInterval) {
            return; // Too soon, skip check
        }

        Engine.CheckSdkUpdateStatus(new QueryHandler<ArrayList<SdkUpdateStatus>>() {
            @Override
            public void Result( ArrayList<SdkUpdateStatus> results ) {
                if ( !results.isEmpty() ) {
                    // Only the first status is kept.
                    SdkUpdateStatus sdkUpdateNotif = results.get(0);
                    SetSdkUpdateStatus(ctx, sdkUpdateNotif);
                    lastSdkUpdateStatus = System.currentTimeMillis();
                }
            }

            @Override
            public void OnFail(int error, String errors) {
            }
        });
    }

    /**
     * Null removes the stored status instead of storing an empty value.
     */
    private static void SetSdkUpdateStatus(Context ctx, SdkUpdateStatus notification) {
        if ( notification == null ) {
            prefs(ctx).edit().remove(SDK_UPDATE_STATUS_V1_KEY).apply();
        }
        else {
            prefs(ctx).edit().putString( SDK_UPDATE_STATUS_V1_KEY,
                    notification.ToJsonStr()).apply();
        }
    }

    public static void resetSdkUpdateStatus(Context ctx) {
        SetSdkUpdateStatus(ctx, null);
        // Zero makes the next CheckSdkUpdateStatus query immediately.
        lastSdkUpdateStatus = 0;
    }

    /**
     * Starts the engine in the given monitoring mode.
     *
     * @param ctx the context
     * @param notificationInfoIn the notification to display when monitored
     * @param userIdIn the user id
     * @param method the reason for starting
     * @param monitoringMode the monitoring mode
     * @param listener notified when the start completes
     */
    public static void Start(Context ctx, NotificationInfo notificationInfoIn, String userIdIn,
                             String method, Engine.MonitoringMode monitoringMode,
                             CompletionListener listener) {
        if (monitoringMode == Engine.MonitoringMode.UNMONITORED) {
            StartUnmonitored(ctx, userIdIn, method, listener);
        }
        else {
            StartMonitored(ctx, notificationInfoIn, userIdIn, method, listener);
        }
    }

    private static void StartMonitored(final Context ctx, NotificationInfo notifInfoIn, String userIdIn,
                                       String method, final CompletionListener listener) {
        // Before creating the listener, check for basic stuff
        int error = EngineManager.CheckForErrors( ctx, userIdIn );
        if (error != 0) {
            String msg = "Failed to start engine, error: " + error;
            Diag.i(LOG_AREA, msg);
            listener.OnFail(error, msg);
            EngineManager.onEngineInit(EngineInitResult.State.failure, msg );
            return;
        }

        synchronized ( stateLock ) {
            // Starts requested while stopping are rejected, not queued behind the stop.
            if ( state == State.Stopping ) {
                Diag.i(LOG_AREA,"Failed to start engine, stopping" );
                listener.OnFail( 0, "Failed to start engine, stopping" );
                EngineManager.onEngineInit(EngineInitResult.State.failure, "Failed to start engine, stopping");
                return;
            }

            // Always call this, it will update if necessary
            setNotificationInfo( ctx, notifInfoIn );

            // If engine is running
            if ( state == State.Running ) {
                // Do this one for good measure
                EngineManager.CheckDeviceCapability();

                CheckSdkUpdateStatus( ctx );
                // Already running, so the listener completes now and is not added to
                // startListeners.
                listener.OnSuccess();
                return;
            }
            Diag.i(LOG_AREA, "StartMonitored -> "
                    + " userId: " + userIdIn + ", state: " + state + ", reason: " + method);
            // Remember the listener and wait for completion
            startListeners.Add( listener );

            // No-op if was protected onCreate
            if ( state != State.SvcCreating &&
                    state != State.SvcStarting &&
                    state != State.EngStarting ) {

                // If we're waiting for init let's see if it's in place yet.
                // reminder: Any time this method is called while in
                // state InitRequired, an auth manager must be provided.
                // Otherwise, the necessary callback will never come to end start
                if ( state == State.InitRequired ) {
                    // Without an auth manager the listener stays queued until a later call
                    // supplies one or the InitRequired timeout fails it.
                    if ( EngineManager.HasAuthManager() ) {
                        StartEngineManager( ctx, userIdIn, true );
                    }
                    return;
                }

                // Every other state has returned or been excluded above, so only Stopped reaches
                // this point.
                TransitionToState( State.SvcCreating, "StartMonitored cmd" );
                // Copy our userId to the intent and launch ourselves as a foreground service

                // Overwrite the userId - must be done *before* service is restarted
                Intent i = GetIntent(ctx);
                // The user id travels in the intent because the preference is written only after a
                // successful start.
                i.putExtra( USER_ID, userIdIn );

                Diag.d( LOG_AREA, "startForegroundService" );
                // From O onward the foreground starter is used; older versions start the service
                // directly.
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                    ContextCompat.startForegroundService( ctx, i );
                } else {
                    ctx.startService( i );
                }
            } else {
                Diag.i(LOG_AREA, "Already in state '" + state + "' returning ");
            }
        }
    }

    /**
     * No service or notification is involved. The state goes SvcCreating and then EngStarting
     * within this call.
     */
    private static void StartUnmonitored(final Context ctx, String userIdIn,
                                       String method, final CompletionListener listener) {
        synchronized ( stateLock ) {
            if ( state == State.Stopping ) {
                Diag.i(LOG_AREA,"Failed to start engine, stopping" );
                listener.OnFail( 0, "Failed to start engine, stopping" );
                EngineManager.onEngineInit(EngineInitResult.State.failure, "Failed to start engine, stopping");
                return;
            }

            // If engine is running
            if ( state == State.Running ) {
                listener.OnSuccess();
                return;
            }

            // Install the handler for uncaught exceptions
            UncaughtExceptionHndlr.Set( ctx );

            Diag.i(LOG_AREA, "StartUnmonitored -> "
                    + " userId: " + userIdIn + ", state: " + state + ", reason: " + method);
            // Remember the listener and wait for completion
            startListeners.Add( listener );

            // No-op if was protected onCreate
            if ( state != State.SvcCreating &&
                    state != State.SvcStarting &&
                    state != State.EngStarting ) {

                // StartEngineManager with monitored false neither stores the user id nor starts
                // the restart and update helpers.
                TransitionToState(State.SvcCreating, "StartUnmonitored cmd");
                StartEngineManager(ctx, userIdIn, false);

            } else {
                Diag.i(LOG_AREA, "Already in state '" + state + "' returning ");
            }
        }
    }

    /**
     * Called to attempt restarting the SDK if it was terminated
     *
     * @param ctx the context
     */
    public static void Restart(final Context ctx, boolean waitForUpdate, String method ) {
        // The user id is stored only after a monitored start succeeds, and removed by a Stop
        // without keepUser.
        String userId = prefs(ctx).getString( USER_ID, null );
        if ( userId == null ) {
            Diag.w( LOG_AREA, "Can't restart for " + method + ", user is null" );
            return;
        }
        if ( AutoUpdateManager.shouldLockRestart( ctx, waitForUpdate, method ) ) {
            Diag.d( LOG_AREA, "Do not restart: an update attempt is still occurring" );
            return;
        }
        // Result is ignored; failures surface through EngineManager.onEngineInit.
        StartMonitored( ctx, null, userId, method, new CompletionListener() {
            @Override
            public void OnFail(int error, String msg) {
            }

            @Override
            public void OnSuccess() {
            }
        });
    }

    /**
     * A helper to get hold of the SDK shared preferences values that need to be shared
     * between multiple processes.
     * @param ctx the android Context
     * @return the SdkPrefs reference
     */
    public static SharedPreferences prefs( Context ctx ) {
        // One named preference file holds the user id, the notification and the SDK update status.
        return ctx.getSharedPreferences("TLSdkPrefs", Context.MODE_PRIVATE);
    }

    public static State State() {
        synchronized ( stateLock ) {
            return state;
        }
    }

    /**
     * Callers often already hold stateLock. Java monitors are reentrant, so taking it again here
     * is allowed.
     */
    private static void TransitionToState( State newState, String reason ) {
        synchronized ( stateLock ) {
            State oldState = state;
            state = newState;
            Diag.i(LOG_AREA, "State transition from " + oldState + " to " + newState + ": " + reason);
        }
    }

    /**
     * Returns null without stored notification info or a non-empty channel id. If the icon cannot
     * be loaded, a notification with only the channel id is built.
     */
    private static Notification getNotification( final Context ctx ) {

        NotificationInfo notifInfo = getNotificationInfo(ctx);
        if ( notifInfo == null ) {
            return null;
        }

        String channelId = notifInfo.getChannelId();
        if ( channelId == null || channelId.isEmpty() ) {
            return null;
        }

        // Tag the notification icon - typically the app launcher icon, and we're going to render it small,
        // so needs to look good at that size.
        int smallIconDrawableResId = notifInfo.getSmallIconResId();

        boolean loaded = false;
        try {
            ContextCompat.getDrawable(ctx, smallIconDrawableResId);
            loaded = true;
        } catch(Exception e) {
            // The icon can't be loaded, fall back to a default notification below
        }

        if ( loaded ) {
            NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder( ctx, channelId );
            notifBuilder.setContentTitle(notifInfo.getTitle());
            notifBuilder.setContentText(notifInfo.getText());
            notifBuilder.setSmallIcon(smallIconDrawableResId);
            notifBuilder.setOnlyAlertOnce( true ); // only alert once
            notifBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            notifBuilder.setVisibility(NotificationCompat.VISIBILITY_SECRET);

            return notifBuilder.build();
        }
        // Notification can't be built this way
        else {
            // Just return a default build
            NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder( ctx, channelId );
            return notifBuilder.build();
        }
    }

    private static NotificationInfo getNotificationInfo( Context ctx ) {
        String notification = prefs( ctx ).getString(NOTIFICATION, null);
        // An empty stored string counts as no notification.
        return notification == null || notification.isEmpty() ? null : NotificationInfo.deserialize(notification);
    }
}
