/*
 * Checks when AutoUpdateManager.shouldLockRestart locks a restart, based on an update status
 * stored as JSON in ContextService's preferences. A lock needs a mandatory update whose timestamp
 * has passed and a caller passing true.
 */
package com.mivaren.context;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoUpdateManagerTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private void storeStatus(boolean mandatory, long mandatoryFrom) {
        // commit, unlike apply, has written the status when it returns, so the next
        // shouldLockRestart call reads it.
        ContextService.prefs(ctx).edit().putString("SDK_UPDATE_STATUS_V1_KEY",
                "{\"updateAvailable\":true,\"updateMandatory\":" + mandatory
                        + ",\"updateMandatoryTimeStamp\":" + mandatoryFrom + "}").commit();
    }

    @Test
    public void aMandatoryUpdatePastItsTimeLocksRestartsThatWaitForUpdates() {
        storeStatus(true, System.currentTimeMillis() - 1000);
        assertTrue(AutoUpdateManager.shouldLockRestart(ctx, true, "test"));
        assertFalse(AutoUpdateManager.shouldLockRestart(ctx, false, "test"));
    }

    @Test
    public void noLockBeforeTheMandatoryTimeOrWithoutAMandatoryUpdate() {
        // 3,600,000 ms is one hour ahead, so the mandatory time has not come yet.
        storeStatus(true, System.currentTimeMillis() + 3_600_000);
        assertFalse(AutoUpdateManager.shouldLockRestart(ctx, true, "test"));
        storeStatus(false, 0);
        assertFalse(AutoUpdateManager.shouldLockRestart(ctx, true, "test"));
        ContextService.resetSdkUpdateStatus(ctx);
        assertFalse(AutoUpdateManager.shouldLockRestart(ctx, true, "test"));
    }
}
