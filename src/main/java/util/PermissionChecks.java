/*
 * Decides, from the arrays a permission request result hands back, whether to go ahead.
 */
package util;

import android.content.pm.PackageManager;

/**
 * Reads the results of a permission request.
 */
public final class PermissionChecks {
    /** True when every requested permission was granted; an empty (cancelled) request is not. */
    public static boolean isGranted(String[] permissions, int[] grantResults) {
        // Fewer results than permissions also counts as refused; with results [granted, denied]
        // the loop returns false at the second.
        if (permissions.length == 0 || grantResults.length < permissions.length) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
