/*
 * Reads the stored SDK update status at engine start to log an available update, logs engine stop,
 * and decides whether a restart must be held back. Nothing is cached: each call reads the status
 * again through ContextService.
 */
package com.mivaren.context;

import android.content.Context;

/**
 * Follows the SDK-update status the engine reports (stored by ContextService). Once an update is
 * mandatory and its deadline has passed, restarts that wait for updates are refused until a
 * newer status clears it.
 */
class AutoUpdateManager {
    private static final String LOG_AREA = "AutoUpdateManager";

    static void onEngineStarted(Context ctx) {
        SdkUpdateStatus status = ContextService.GetSdkCurrentStatus(ctx);
        if (status != null && status.UpdateAvailable()) {
            Diag.i(LOG_AREA, "SDK update available: " + status.CurrentSdkVersion() + " -> minimal "
                    + status.MinimalSdkVersion() + (status.UpdateMandatory() ? " (mandatory)" : ""));
        }
    }

    static void onEngineStopped(Context ctx, boolean keepUser) {
        Diag.d(LOG_AREA, "onEngineStopped, keepUser " + keepUser);
    }

    /**
     * True when waitForUpdate is set and the stored status makes an update mandatory from a time
     * that has passed.
     */
    static boolean shouldLockRestart(Context ctx, boolean waitForUpdate, String method) {
        if (!waitForUpdate) return false;
        SdkUpdateStatus status = ContextService.GetSdkCurrentStatus(ctx);
        // A status with no mandatory update never locks; a mandatory one locks from its timestamp
        // on, compared with System.currentTimeMillis(), so with timestamp T a check at T or later
        // locks and one before T does not.
        boolean lock = status != null && status.UpdateMandatory()
                && System.currentTimeMillis() >= status.UpdateMandatoryTimeStamp();
        if (lock) Diag.w(LOG_AREA, "Restart for " + method + " locked: SDK update " + status.MinimalSdkVersion() + " is mandatory");
        return lock;
    }
}
