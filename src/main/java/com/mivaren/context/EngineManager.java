package com.mivaren.context;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mivaren.WrapperMapper;
import com.mivaren.alarm.NativeAlarmManager;
import com.mivaren.auth.AuthenticationManager;
import com.mivaren.http.Client;
import com.mivaren.pal.Pal;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Manages the lifecycle of the Context Engine and dispatches calls to it
 * while it is running.
 *
 * <pre>
 * Usage sequence:
 * 1. {@link #Initialize(Context, EngineInitListener, DeviceCapabilityListener, EngineSyncListener)}
 *
 * 2. {@link #Init(Context, NotificationInfo, String, AuthenticationManager,
 * com.mivaren.context.Engine.MonitoringMode, LaunchOptions,
 * com.mivaren.context.CompletionListener)}
 *
 * 3. {@link #Stop()}
 * </pre>
 */
@SuppressWarnings({"unused","WeakerAccess"})
public class EngineManager {
  private static final String TAG = "EngineManager";
  // This one lock guards eng. Dispatch paths hold the read lock while they use eng. Every
  // assignment of eng (Stop, InternalStart, EngineBuildCallback) takes the write lock, so eng
  // cannot be cleared while an operation is using it.
  private static final ReadWriteLock lock = new ReentrantReadWriteLock();
  // Register calls give the engine wrapperMapper.Wrap of the caller's listener. Unregister calls
  // pass the engine wrapperMapper.Unwrap of that same listener.
  private static final WrapperMapper wrapperMapper = new WrapperMapper();
  private static final Lock readLock = lock.readLock();

  // Package-private so EngineBuildCallback can publish the built engine under it.
  static final Lock writeLock = lock.writeLock();
  static ContextEngine eng = null;
  private static Pal pal = null;
  private static ActivityListener activityListener;
  private static EngineEventListener engineEventListener;
  private static AuthenticationManager authMgr;
  private static LaunchOptions launchOptions;
  static Engine.MonitoringMode monitoringMode;
  private static EngineInitListener initListener;
  private static EngineSyncListener syncListener;
  private static DeviceCapabilityListener capabilityListener;
  // Milliseconds of the last posted sync notice, used to throttle onEngineSynchronized.
  private static long lastEngineSynch;

  static final Handler mainLooperHandler = new Handler(Looper.getMainLooper());

  // Get AlarmManager
  public static NativeAlarmManager AlarmManager() {
    // The field is read once so a concurrent Stop clearing pal between the check and the use
    // cannot cause a null dereference.
    Pal current = pal;
    return current != null ? current.alarmMgr : null;
  }

  /**
   * Obtain a reference to the current Authentication Manager.
   * Shall be the same as the manager passed to {@link #Init} when
   * {@link #HasAuthManager} returns {@code true}, else {@code null}.
   *
   * @return the current Authentication Manager.
   */
  public static AuthenticationManager AuthenticationManager() { return authMgr; }
  // end public AuthenticationManager

  public static void CheckDeviceCapability() {
    Pal current = pal;
    if (current != null) current.capMgr.checkCapability();
  }

  /**
   * Verifies that an API key is given and that Google Play Services are available.
   *
   * @param cntx platform context
   * @param apiKey API Key for the current application
   * @return 1 if the API key is missing or empty, otherwise the result of the
   * Google Play Services check
   */
  public static int CheckForErrors(Context cntx, String apiKey) {
    // A null key and an empty key both return 1 before Play Services is checked.
    if (apiKey == null || apiKey.equals("")) {
      return 1;
    }

    return GooglePlayServiceVerifier.Verify(cntx);
  } // end public CheckForErrors

  // The Do callbacks run synchronously under the read lock. They must not call Stop or
  // InternalStart on the same thread, because a reentrant read/write lock cannot upgrade a held
  // read lock to the write lock.
  public interface EngOp { void Do(ContextEngine eng); }

  /**
   * Work to run while the engine is active, with a fallback for when it is not.
   */
  public interface EngineOp {
    void NotRunning();
    void Running();
  }

  public interface ObjectEngOp { Object Do(ContextEngine eng); }

  public interface BoolEngOp { boolean Do(ContextEngine eng); }

  public interface IntEngOp { int Do(ContextEngine eng); }

  public interface StringEngOp { String Do(ContextEngine eng); }

  // A null handler throws IllegalArgumentException. If op does not run, h gets OnFail with code 4.
  public static void CkDispatch(
    CompletionListener h,
    EngOp op
  ) {
    SanityCheck(h);
    if (!CkDo(op)) h.OnFail(4, "Initalize engine first.");
  } // end public CkDispatch

  // Runs op only when eng is set and LockActivation succeeds, and returns whether it ran. Holding
  // the read lock keeps eng from being replaced until op returns.
  public static boolean CkDo(EngOp op) {
    boolean rval = false;
    readLock.lock();
    if (eng != null) {
      if (eng.LockActivation()) {
        op.Do(eng);
        rval = true;
      } // end if engine locked
      EngineManager.eng.UnlockActivation();
    } // end if engine not null
    readLock.unlock();
    return rval;
  } // end public CkDo

  // Returns false both when op returns false and when op did not run.
  public static boolean CkDoBool(BoolEngOp op) {
    boolean rval = false;
    readLock.lock();
    if (eng != null) {
      if (eng.LockActivation()) {
        rval = op.Do(eng);
      } // end if engine locked
      EngineManager.eng.UnlockActivation();
    } // end if engine not null
    readLock.unlock();
    return rval;
  } // end public CkDoBool

  // Returns -1 when op did not run.
  public static int CkDoInt(IntEngOp op) {
    int rval = -1;
    readLock.lock();
    if (eng != null) {
      if (eng.LockActivation()) {
        rval = op.Do(eng);
      } // end if engine locked
      EngineManager.eng.UnlockActivation();
    } // end if engine not null
    readLock.unlock();
    return rval;
  } // end public CkDoInt

  // Returns null when op did not run.
  public static Object CkDoObject(ObjectEngOp op) {
    Object rval = null;
    readLock.lock();
    if (eng != null) {
      if (eng.LockActivation()) {
        rval = op.Do(eng);
      } // end if engine locked
      EngineManager.eng.UnlockActivation();
    } // end if engine not null
    readLock.unlock();
    return rval;
  } // end public CkDoObject

  public static String CkDoString(StringEngOp op) {
    String rval = null;
    readLock.lock();
    if (eng != null) {
      if (eng.LockActivation()) {
        rval = op.Do(eng);
      } // end if engine locked
      EngineManager.eng.UnlockActivation();
    } // end if engine not null
    readLock.unlock();
    return rval;
  } // end public CkDoString

  // Same contract as CkDispatch, for query handlers.
  public static void CkQry(final QueryHandlerCount h, EngOp op) {
    SanityCheck(h);
    if (!CkDo(op)) h.OnFail(4, "Initalize engine first.");
  } // end public CkQry

  public static void CkQry(final QueryHandler h, EngOp op) {
    SanityCheck(h);
    if (!CkDo(op)) h.OnFail(4, "Initalize engine first.");
  } // end public CkQry

  public static void CkQry(final PaginatedQueryHandler h, EngOp op) {
    SanityCheck(h);
    if (!CkDo(op)) h.OnFail(4, "Initalize engine first.");
  } // end public CkQry

  public static void QueryLocations(
    final long begin,
    final long end,
    final int limit,
    final QueryHandler<ArrayList<Location>> h
  ) {
    // In UNMONITORED mode this returns without calling h at all, not even OnFail.
    if (monitoringMode == Engine.MonitoringMode.UNMONITORED) return;

    ExecIfRunning(new EngineOp() {
      public void Running() {
        eng.QueryLocations(begin, end, limit, h);
      }

      public void NotRunning() {
        Diag.d(TAG, "Not running");
        // Code 4 is the same code CkDispatch reports for a missing engine.
        h.OnFail(4, "");
      }
    });
  } // end QueryLocations

  // Running executes under the read lock. NotRunning executes after the lock is released, so a
  // fallback may call back into EngineManager.
  private static void ExecIfRunning(EngineOp op) {

    boolean running = false;
    readLock.lock();
    if (eng != null) {
      if (eng.LockActivation()) {
        op.Running();
        running = true;
      }

      EngineManager.eng.UnlockActivation();
    }
    readLock.unlock();

    if (!running) op.NotRunning();
  }

  public static void RegisterActivityListener(
    final int mask,
    final ActivityListener l
  ) {
    // In UNMONITORED mode l receives no callback.
    if (monitoringMode == Engine.MonitoringMode.UNMONITORED) return;

    ExecIfRunning(new EngineOp() {
      public void Running() {
        eng.RegisterActivityListener(mask, wrapperMapper.Wrap(ActivityListener.class, l));
      }

      public void NotRunning() {
        // Code 1 is what every listener registration path here reports when the engine is not
        // running.
        l.RegisterFailed(1);
      }
    });
  } // end RegisterActivityListener

  // This is how startEngineEventListener registers its internal listener. It does nothing when the
  // engine is not running.
  private static void RegisterEngineEventListener(final EngineEventListener l) {
    ExecIfRunning(new EngineOp() {
      public void NotRunning() { }

      public void Running() {
        eng.RegisterEngineEvent(wrapperMapper.Wrap(EngineEventListener.class, l));
      }
    });
  } // end RegisterEngineEventListener

  // Register LomaListener
  public static void RegisterLocationListener(
    final LocationListener l
  ) {
    if (monitoringMode == Engine.MonitoringMode.UNMONITORED) return;
    ExecIfRunning(new EngineOp() {
      public void NotRunning() {
        l.RegisterFailed(1);
      }

      public void Running() {
        eng.RegisterLomaListener(wrapperMapper.Wrap(LocationListener.class, l));
      } // end public Running
    });
  }

  public static void RegisterTelematicsAlarmListener(
    final TelematicsAlarmListener l
  ) {
    if (monitoringMode == Engine.MonitoringMode.UNMONITORED) return;
    ExecIfRunning(new EngineOp() {
      public void NotRunning() {
        l.RegisterFailed(1);
      }

      public void Running() {

        eng.RegisterTelematicsAlarmListener(wrapperMapper.Wrap(TelematicsAlarmListener.class, l));
      } // end public Running
    });
  } // end RegisterTelematicsAlarmListener

  public static void RegisterTelematicsEventListener(
    final TelematicsEventListener l
  ) {
    if (monitoringMode == Engine.MonitoringMode.UNMONITORED) return;

    ExecIfRunning(new EngineOp() {
      public void NotRunning() {
        l.RegisterFailed(1);
      }

      public void Running() {

        eng.RegisterTelematicsEventListener(wrapperMapper.Wrap(TelematicsEventListener.class, l));
      } // end public Running
    });
  } // end RegisterTelematicsEventListener

  private static <T> void SanityCheck(T h) {
    if (h == null) throw new IllegalArgumentException("Handler is null");
  } // end private static SanityCheck

  public static void SimulateCrash() {
    // Does nothing, and reports nothing, when the engine is not running.
    CkDo(ContextEngine::SimulateCrash);
  }

  /**
   * Stops the running {@link ContextEngine}, unregisters the internal activity and
   * engine event listeners, and releases the platform layer and the Authentication Manager.
   */
  public static void Stop() {
    Diag.d(TAG, "Stopping engine. Eng: " + eng);
    if (IsRunning()) {
      // Listeners are removed while eng is still set, because the unregister path goes through
      // ExecIfRunning and would take the NotRunning branch once eng is null.
      stopActivityListener();
      stopEngineEventListener();

      // Waits for every in-flight dispatch to release the read lock. monitoringMode, launchOptions
      // and the Initialize listeners stay set.
      writeLock.lock();
      eng.Stop();
      eng = null;
      pal.OnDestroy();
      pal = null;
      authMgr = null;

      writeLock.unlock();
    } else {
      Diag.d(TAG, "Eng already stopped, ignoring");
    }
  } // end public Stop

  public static void UnregisterActivityListener(final ActivityListener l) {
    if (monitoringMode == Engine.MonitoringMode.UNMONITORED) return;

    ExecIfRunning(new EngineOp() {
      public void NotRunning() {
        // A failed unregister is reported through RegisterFailed, with the same code as a failed
        // register.
        l.RegisterFailed(1);
      }

      public void Running() {
        final ActivityListener listener = wrapperMapper.Unwrap(l);
        // A null from Unwrap is only logged, and l gets no callback.
        if (listener == null) {
          Diag.w(TAG, "Couldn't find ActivityListener " + l + ", ignoring");
        } else {
          eng.UnregisterActivityListener(listener);
        }
      }
    });
  } // end UnregisterActivityListener

  private static void UnregisterEngineEventListener(final EngineEventListener l) {
    ExecIfRunning(new EngineOp() {
      public void NotRunning() { }

      public void Running() {
        final EngineEventListener listener = wrapperMapper.Unwrap(l);
        if (listener == null) {
          Diag.w(TAG, "Couldn't find EngineEventListener " + l + ", ignoring");
        } else {
          eng.UnregisterEngineEvent(listener);
        }
      } // end public Running
    });
  } // end UnregisterEngineEventListener

  // Unregister LomaListener
  public static void UnregisterLocationListener(final LocationListener l) {
    if (monitoringMode == Engine.MonitoringMode.UNMONITORED) return;
    ExecIfRunning(new EngineOp() {
      public void NotRunning() {
        l.RegisterFailed(1);
      }

      public void Running() {
        final LocationListener listener = wrapperMapper.Unwrap(l);
        if (listener == null) {
          Diag.w(TAG, "Couldn't find LomaListener " + l + ", ignoring");
        } else {
          eng.UnregisterLomaListener(listener);
        }
      } // end public Running
    });
  }

  // Unregister TelematicsAlarmListener
  public static void UnregisterTelematicsAlarmListener(
    final TelematicsAlarmListener l
  ) {
    if (monitoringMode == Engine.MonitoringMode.UNMONITORED) return;
    ExecIfRunning(new EngineOp() {
      public void NotRunning() {
        l.RegisterFailed(1);
      }

      public void Running() {
        final TelematicsAlarmListener listener = wrapperMapper.Unwrap(l);
        if (listener == null) {
          Diag.w(TAG, "Couldn't find TelematicsAlarmListener " + l + ", ignoring");
        } else {
          eng.UnregisterTelematicsAlarmListener(listener);
        }
      } // end public Running
    });
  } // end UnregisterTelematicsAlarmListener

  public static void UnregisterTelematicsEventListener(final TelematicsEventListener l) {
    if (monitoringMode == Engine.MonitoringMode.UNMONITORED) return;

    ExecIfRunning(new EngineOp() {
      public void NotRunning() {
        l.RegisterFailed(1);
      }

      public void Running() {
        final TelematicsEventListener listener = wrapperMapper.Unwrap(l);
        if (listener == null) {
          Diag.w(TAG, "Couldn't find TelematicsEventListener " + l + ", ignoring");
        } else {
          eng.UnregisterTelematicsEventListener(listener);
        }
      } // end public Running
    });
  } // end UnregisterTelematicsEventListener

  public static void deliverEngineInit(final EngineInitResult.State state, String message) {
    // Initialize must have stored initListener first.
    initListener.onEngineInit(new EngineInitResult(state, message));

  } // end public deliverEngineInit()

  public static Handler getMainLooperHandler() {
    return mainLooperHandler;
  }

  // Returns at once. The listener runs later on the main thread, whichever thread calls this.
  public static void onEngineInit(final EngineInitResult.State state, String message) {
    // deliver the result on the main thread
    mainLooperHandler.post(() -> deliverEngineInit(state, message));
  } // end onEngineInit

  static void startActivityListener() {
    // The no-op listener is created once and reused. EngineBuildCallback calls this method in
    // AUTOMATIC mode.
    if (activityListener == null) {
      activityListener = new ActivityListener() {
        @Override public void OnEvent(ActivityEvent e) { }
        @Override public void RegisterSucceeded() { }
        @Override
        public void RegisterFailed(int err) { }
      };
    }
    ActivityManager.RegisterDriveListener(activityListener);
  } // end startActivityListener

  static void startEngineEventListener(Context context) {
    // A second start does nothing until stopEngineEventListener clears the field.
    if (engineEventListener == null) {
      engineEventListener = new EngineEventListener() {
        @Override
        public void OnEvent(int event) {
          final EngineEvent.Type type = EngineEvent.getType(event);
          Diag.d(TAG, "EngineEventListener: " + type.toString());
          // notify at most once every two seconds
          if (type == EngineEvent.Type.EngineSynchronized && System.currentTimeMillis() - lastEngineSynch > 2000) {
            // For example, a sync at 10000 ms after one posted at 9000 ms is dropped, while one at
            // 11001 ms is posted.
            lastEngineSynch = System.currentTimeMillis();
            // syncListener is read when the post runs, so Initialize must have set it.
            mainLooperHandler.post(() -> syncListener.onEngineSynchronized());
          } // end if engine synchronised
        } // end OnEvent
      };
      RegisterEngineEventListener(engineEventListener);
    } // end if null engineEventListener
  } // end startEngineEventListener

  private static void stopActivityListener() {
    if (activityListener != null) {
      ActivityManager.UnregisterDriveListener(activityListener);
      activityListener = null;
    }
  } // end stopActivityListener

  private static void stopEngineEventListener() {
    if (engineEventListener != null) {
      UnregisterEngineEventListener(engineEventListener);
      engineEventListener = null;
    }
  } // end stopEngineEventListener

  /**
   * Whether an Authentication Manager has been set by {@link #Init} and not yet
   * cleared by {@link #Stop()}.
   *
   * @return  boolean indicator if Auth Manager is set.
   */
  public static boolean HasAuthManager() { return authMgr != null; }
  // end hasAuthManager

  /**
   * <p>Stores the monitoring mode, launch options and Authentication Manager and starts
   * the context service for {@link com.mivaren.auth.AuthenticationManager#User()}.
   *
   * <p>See {@link #Stop()} and {@link #DeleteAccount}
   *
   * @param context Context of an application
   * @param notificationIconInfo notification information passed to the context service
   * @param apiKey Context API Key for integration
   * @param authManager developer-provided implementation to respond to Authentication challenges
   * @param listener notified when the service start succeeds or fails
   */
  public static void Init(
    Context context,
    NotificationInfo notificationIconInfo,
    String apiKey,
    AuthenticationManager authManager,
    Engine.MonitoringMode mode,
    LaunchOptions launchOpts,
    final CompletionListener listener
  ) {
    // Only the application context is passed on to the service.
    Context cntx = context.getApplicationContext();

    // InternalStart reads monitoringMode, launchOptions and authMgr when it builds the engine.
    // authManager must be non-null because User() is called on it.
    monitoringMode = mode;
    launchOptions = launchOpts;
    authMgr = authManager;
    ContextService.Start(
      cntx, notificationIconInfo, authManager.User(),
      apiKey, mode, new CompletionListener() {
        @Override
        public void OnSuccess() { listener.OnSuccess(); }

        @Override
        public void OnFail(int errCode, String msg) {
          listener.OnFail(errCode, msg);
        }
      }
    );
  } // end public Init

  /**
   * <p>Sets up the default HTTP client and stores the listeners for engine
   * initialization, device capability and engine synchronization.</p>
   *
   * @param context Context of an application
   */
  public static void Initialize(
    Context context,
    EngineInitListener _initListener,
    DeviceCapabilityListener _capabilityListener,
    EngineSyncListener _syncListener
  ) {
    // use the application context to avoid leaks
    Context cntTmp = context.getApplicationContext();
    // InternalStart takes Client.DefaultHttpClient() for the Pal, so this setup must come first.
    Client.InitDefaultHttpClient(cntTmp);

    initListener = _initListener;
    capabilityListener = _capabilityListener;
    syncListener = _syncListener;

  } // end public static Initialize

  public static void InternalStart( final Context context, String apiKey, final CompletionListener listener ) {
    // Any running engine is replaced. Unlike Stop, this leaves the listeners and authMgr in place.
    if (IsRunning()) {
      writeLock.lock();
      eng.Stop();
      eng = null;
      writeLock.unlock();
    }

    // capability callbacks are only wanted when monitoring
    pal = new Pal(
      context,
      Client.DefaultHttpClient(),
      monitoringMode == Engine.MonitoringMode.UNMONITORED ?
        null : capabilityListener
    );

    Data data = new Data(context, launchOptions);

    EngineBuildCallback buildCallback = new EngineBuildCallback(context, listener);
    // The build result arrives through EngineBuildCallback, which publishes eng. IsRunning stays
    // false until then.
    ContextEngine.Build(
      context.getClassLoader(),
      pal,
      data,
      authMgr,
      monitoringMode,
      buildCallback
    );
  } // end InternalStart

  public static void Destroy(Context context, boolean restartService, DestroyListener l) {
    // eng is not cleared here.
    stopActivityListener();
    stopEngineEventListener();

    ContextService.Stop(context, restartService, monitoringMode, l);
  } // end public Destroy

  public static void DeleteAccount(Context context, CompletionListener listener) {
    // When no engine is running, listener gets OnFail with code 4. On success, the caller's
    // OnSuccess is called only after Destroy's listener fires.
    CkDispatch(listener, engine -> {
      engine.DeleteAccount(new CompletionListener() {
        @Override
        public void OnFail(int err, String msg) {
          listener.OnFail(err, msg);
        } // end public OnFail

        @Override
        public void OnSuccess() {
          Destroy(context, false, () -> listener.OnSuccess());
        } // end public OnSuccess
      }); // end engine.DeleteAccount
    }); // end lambda, CkDispatch
  } // end public DeleteAccount

  public static String DeviceId(Context cntx) {
    return Data.DeviceId(cntx);
  } // end public DeviceId

  public static void LoggedOut(final LogoutListener l) {
    ExecIfRunning(new EngineOp() {
      public void Running() {
        eng.LoggedOut(l);
      }

      public void NotRunning() {
        // With no engine, the logout counts as already done.
        l.onLoggedOut();
      }
    });
  }

  // Tells only whether eng is set. It does not try LockActivation.
  public static boolean IsRunning() {
    boolean rval = false;
    readLock.lock();
    if (eng != null) rval = true;
    readLock.unlock();
    return rval;
  } // end public IsRunning

} // end public class EngineManager
