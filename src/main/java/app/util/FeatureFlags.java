/*
 * Reads two boolean feature flags from FlagStore by fixed key, each with false as its default.
 */
package app.util;

import android.content.Context;

/**
 * Feature flags.
 */

public final class FeatureFlags {

    public static boolean isActivityRecognitionBypassEnabled(Context context) {
        return FlagStore.getBoolean(context, "activity.recognition.permission.bypass", false);
    }

    public static boolean isMultiTenantEnabled(Context context) {
        return FlagStore.getBoolean(context, "multi.tenant.enable", false);
    }
}
