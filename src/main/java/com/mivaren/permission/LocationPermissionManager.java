/*
 * Treats location as granted only when fine location is granted and, on API 29 or later,
 * background location is too.
 */
package com.mivaren.permission;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

public class LocationPermissionManager extends PermissionManager {
  public LocationPermissionManager(Context appContext) {
    super(appContext);
  }

  @Override
  public boolean isGranted() {
    Context appContext = wContext.get();
    if (appContext == null)
      return false;

    boolean hasFineLoc = (ContextCompat.checkSelfPermission(appContext, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED);
    // Below API 29 background access is not checked and counts as granted, so on those releases
    // only fine location decides.
    boolean hasBackLoc = (Build.VERSION.SDK_INT < 29 || ContextCompat.checkSelfPermission(appContext, "android.permission.ACCESS_BACKGROUND_LOCATION") == PackageManager.PERMISSION_GRANTED);
    return (hasFineLoc && hasBackLoc);
  }

  @Override
  public @NonNull String type() {
    return "Location";
  }
}
