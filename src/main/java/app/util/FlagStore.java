/*
 * Reads a boolean feature flag from the app's own manifest meta-data, returning the caller's
 * default whenever the flag cannot be read.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Feature flags, read from the application's manifest meta-data.
 */
public final class FlagStore {
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all; a missing key also
            // yields defaultValue.
            return info.metaData == null ? defaultValue : info.metaData.getBoolean(key, defaultValue);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }
}
