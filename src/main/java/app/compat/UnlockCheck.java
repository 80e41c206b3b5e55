/*
 * Reports whether the current user's credential storage is unlocked. Releases before API 24 count
 * as always unlocked, and the UserManager.isUserUnlocked call, added in API 24, is kept in a
 * nested class.
 */
package app.compat;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;

public final class UnlockCheck {
    public static boolean isCredentialUnlocked(Context context) {
        if (Build.VERSION.SDK_INT < 24) {
            return true;
        }
        return UserManagerCheck.isUserUnlocked2(context);
    }

    public static final class UserManagerCheck {
        public static boolean isUserUnlocked2(Context context) {
            return context.getSystemService(UserManager.class).isUserUnlocked();
        }
    }
}
