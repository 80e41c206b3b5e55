/*
 * Reports whether the activity recognition permission is granted.
 */
package com.mivaren.permission;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

@SuppressWarnings("unused")
public class ActivityRecognitionPermissionManager extends PermissionManager {
  public ActivityRecognitionPermissionManager(Context appContext) {
    super(appContext);
  }

  @Override
  public boolean isGranted() {
    // If the application context has already been garbage collected, the permission counts as not
    // granted.
    Context appContext = wContext.get();
    if (appContext == null)
      return false;

    return isGranted(appContext);
  }

  @Override
  public @NonNull String type() {
    return "Motion";
  }

  /**
   * Below API 29 this returns true without a check, since ACTIVITY_RECOGNITION became a runtime
   * permission only in that release.
   */
  public static boolean isGranted(Context appContext) {
    return (Build.VERSION.SDK_INT < 29 ||
            ContextCompat.checkSelfPermission(appContext, "android.permission.ACTIVITY_RECOGNITION") ==
            PackageManager.PERMISSION_GRANTED);
  }
}
