/*
 * Reports whether the app's notifications are enabled, using NotificationManagerCompat, and
 * returns false once the application context has been collected.
 */
package com.mivaren.permission;

import android.content.Context;

import androidx.annotation.NonNull;

import androidx.core.app.NotificationManagerCompat;

public class PushPermissionManager extends PermissionManager {
  public PushPermissionManager(Context appContext) {
    super(appContext);
  }

  @Override
  public boolean isGranted() {
    Context appContext = wContext.get();
    if (appContext == null)
      return false;

    NotificationManagerCompat md = NotificationManagerCompat.from(appContext);
    return md.areNotificationsEnabled();
  }

  @Override
  public @NonNull String type() { return "Notification"; }
}
