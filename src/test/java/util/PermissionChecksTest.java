/*
 * Checks PermissionChecks.isGranted against result arrays: true only when every result is
 * PERMISSION_GRANTED, and false for the empty arrays Android reports when a permission request is
 * cancelled.
 */
package util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;

import org.junit.Test;

public class PermissionChecksTest {
    private static final String[] LOCATION = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

    @Test
    public void grantedOnlyWhenEveryPermissionIs() {
        assertTrue(PermissionChecks.isGranted(LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}));
        assertFalse(PermissionChecks.isGranted(LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}));
    }

    @Test
    public void aCancelledRequestIsNotGranted() {
        assertFalse(PermissionChecks.isGranted(new String[0], new int[0]));
    }
}
