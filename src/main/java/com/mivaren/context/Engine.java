/*
 * Static entry points that forward to EngineManager. The Authenticate overloads differ only in how
 * the AuthenticationManager is obtained: built from a hashed id, built from an id and password, or
 * supplied by the caller. Each then hands it to EngineManager.Init with the monitoring mode,
 * notification info, launch options and completion listener. Most other methods wrap one
 * ContextEngine call in an anonymous EngOp, IntEngOp or BoolEngOp and pass it to an EngineManager
 * helper (CkDo, CkDoInt, CkDoBool, CkDispatch or CkQry). The class keeps no state beyond its log
 * tag.
 */
package com.mivaren.context;

import android.content.Context;

import com.mivaren.auth.AuthenticationListener;
import com.mivaren.auth.AuthenticationManager;
import com.mivaren.auth.DefaultAuthenticationManager;
import com.mivaren.util.Digest;

import java.util.ArrayList;
import java.util.Locale;

public class Engine {
    private static final String LOG_AREA = "Engine";

    /**
     * Declaration order matters here: CurrentActivityType turns the engine's integer into a
     * constant by its position in values(), so reordering or inserting constants changes which
     * activity each number means.
     */
    public enum ActivityType
    {
        OTHER,
        TRANSPORTATION,
        WALKING,
        STILL,
        HI_SPEED,
        TELEMATICS,
        STATIONARY;

        private ActivityType()
        {
        }
    }

    /**
     * Each Authenticate overload passes this unchanged to EngineManager.Init.
     */
    public enum MonitoringMode {
        AUTOMATIC,
        MANUAL,
        UNMONITORED;

        private MonitoringMode() {
        }
    }

    public static void Authenticate(Context context, String userName, CloudArea cloudArea, String userId, AuthenticationListener dataSource, MonitoringMode monitoringMode, NotificationInfo notificationInfo, LaunchOptions options, CompletionListener listener) {
        // The userId must pass Digest.ValidSha256 before anything is built; per the failure text,
        // that means the right length and only hex characters. On failure nothing is initialized:
        // the listener gets error code 10, and EngineManager is told of the failure with the same
        // message.
        if (Digest.ValidSha256(userId)) {
            // The id is upper-cased with Locale.US so the result does not depend on the device
            // locale. The password handed to DefaultAuthenticationManager is the SHA-256 of the id
            // as given, also upper-cased.
            EngineManager.Init(context, notificationInfo, "Engine Init with usr/pwd", new DefaultAuthenticationManager(context, userName, cloudArea, userId.toUpperCase(Locale.US), Digest.Sha256(userId).toUpperCase(Locale.US), dataSource), monitoringMode, options, listener);
            return;
        }
        listener.OnFail(10, "hashed id is wrong length or contains non hex characters");
        EngineManager.onEngineInit(EngineInitResult.State.failure, "hashed id is wrong length or contains non hex characters");
    }

    public static void Authenticate(Context context, String userName, CloudArea cloudArea, String userId, String password, AuthenticationListener dataSource, MonitoringMode monitoringMode, NotificationInfo notificationInfo, LaunchOptions options, CompletionListener listener) {
        // Unlike the hashed-id overload, the id and password go to DefaultAuthenticationManager
        // unchecked and unchanged.
        EngineManager.Init(context, notificationInfo, "Engine Init with usr/pwd", new DefaultAuthenticationManager(context, userName, cloudArea, userId, password, dataSource), monitoringMode, options, listener);
    }

    public static void Authenticate(Context context, AuthenticationManager manager, MonitoringMode monitoringMode, NotificationInfo notificationInfo, LaunchOptions options, CompletionListener listener) {
        // The caller's manager is used as is; all three overloads pass the same log label to Init.
        EngineManager.Init(context, notificationInfo, "Engine Init with usr/pwd", manager, monitoringMode, options, listener);
    }

    public static AuthenticationManager AuthenticationManager() {
        return EngineManager.AuthenticationManager();
    }

    public static void Destroy(Context context, DestroyListener listener) {
        EngineManager.Destroy(context, false, listener);
    }

    public static void WifiUploadDelay(final int delayMs) {
        EngineManager.CkDo(new EngineManager.EngOp() {
            public void Do(ContextEngine engine) {
                engine.WifiUploadDelay(delayMs);
            }
        });
    }

    public static int WifiUploadDelay() {
        return EngineManager.CkDoInt(new EngineManager.IntEngOp() {
            public int Do(ContextEngine engine) {
                return engine.WifiUploadDelay();
            }
        });
    }

    public static void MonitorDrives(final boolean on) {
        EngineManager.CkDo(new EngineManager.EngOp() {
            public void Do(ContextEngine engine) {
                engine.MonitorDrives(on);
            }
        });
    }

    /**
     * Answers from EngineManager.IsRunning directly, rather than through a BoolEngOp.
     */
    public static boolean IsInitialized() {
        return EngineManager.IsRunning();
    }

    public static boolean IsMonitoringDrives() {
        return EngineManager.CkDoBool(new EngineManager.BoolEngOp() {
            public boolean Do(ContextEngine engine) {
                return engine.IsMonitoringDrives();
            }
        });
    }

    public static void SetPushToken(final String token, final CompletionListener completionHandler) {
        EngineManager.CkDispatch(completionHandler, new EngineManager.EngOp() {
            public void Do(ContextEngine engine) {
                // The device is logged as JSON before PutDevice runs; the same completion handler
                // goes to both CkDispatch and PutDevice.
                Diag.d(Engine.LOG_AREA, "Putting device " + new Device(token).ToJsonStr());
                engine.PutDevice(token, completionHandler);
            }
        });
    }

    /**
     * Same as above, reporting the outcome as a StatusUpdate: 0 on success, else the error code.
     */
    public static void SetPushToken(final String token, final OnStatusListener statusListener) {
        SetPushToken(token, new CompletionListener() {
            public void OnSuccess() { statusListener.onStatusUpdated(new StatusUpdate(0)); }

            // Only the code reaches the status listener; the failure message is dropped.
            public void OnFail(int errCode, String msg) { statusListener.onStatusUpdated(new StatusUpdate(errCode)); }
        });
    }

    public static boolean IsSynchronized() {
        return EngineManager.CkDoBool(new EngineManager.BoolEngOp() {
            public boolean Do(ContextEngine engine) {
                return engine.IsSynchronized();
            }
        });
    }

    public static void Initialize(Context context, EngineInitListener engineInitListener, DeviceCapabilityListener deviceCapabilityListener, EngineSyncListener engineSyncListener) {
        EngineManager.Initialize(context, engineInitListener, deviceCapabilityListener, engineSyncListener);
    }

    public static String SdkVersion() {
        return "21.0.23042802";
    }

    public static ActivityType CurrentActivityType() {
        int index = EngineManager.CkDoInt(new EngineManager.IntEngOp() {
            public int Do(ContextEngine engine) {
                return engine.CurrentActivityType();
            }
        });
        // An index outside the enum falls back to OTHER through the caught exception. For example,
        // 3 gives STILL, while 7 or -1 throws ArrayIndexOutOfBoundsException and yields OTHER.
        try {
            return ActivityType.values()[index];
        } catch (Exception e) {
            return ActivityType.OTHER;
        }
    }

    public static void QueryClientConfigs(final QueryHandler<ArrayList<ClientConfig>> queryHandler) {
        // The handler is given both to CkQry and to the engine query itself.
        EngineManager.CkQry(queryHandler, new EngineManager.EngOp() {
            public void Do(ContextEngine engine) {
                engine.QueryClientConfigs(queryHandler);
            }
        });
    }

    public static void CheckSdkUpdateStatus(final QueryHandler<ArrayList<SdkUpdateStatus>> queryHandler) {
        EngineManager.CkQry(queryHandler, new EngineManager.EngOp() {
            public void Do(ContextEngine engine) {
                engine.CheckSdkUpdateStatus(queryHandler);
            }
        });
    }

    public static String DeviceId(Context context) {
        return EngineManager.DeviceId(context);
    }

    /**
     * Delegates straight to EngineManager with the context, not through an engine operation.
     */
    public static void DeleteAccount(Context context, CompletionListener completionListener) {
        EngineManager.DeleteAccount(context, completionListener);
    }
}
