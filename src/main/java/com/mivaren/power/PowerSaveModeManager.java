/*
 * Tracks the system power-save mode and whether the app is subject to battery optimisation, and
 * passes both values to registered listeners. Power-save changes arrive as broadcasts through
 * onReceive. Battery optimisation has no broadcast here and is polled by calling
 * checkBatteryOptimisation, which notifies listeners only when the value differs from the cached
 * one.
 */
package com.mivaren.power;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import com.mivaren.context.Diag;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.concurrent.locks.ReentrantLock;

public class PowerSaveModeManager extends BroadcastReceiver {
  private static String LOG_AREA = "PowerSaveModeManager";

  /**
   * Returned when the state cannot be read: no live context, or, for battery optimisation, API
   * below 23.
   */
  public static final int  POWER_STATE_UNKNOWN = 0xff;
  public static final int  POWER_STATE_ON      = 1;
  public static final int  POWER_STATE_OFF     = 0;

  protected WeakReference<Context> wContext;
  /**
   * Cached last battery optimisation value used by checkBatteryOptimisation for change detection;
   * power-save mode has no cached value.
   */
  private int                               batteryOptimized;
  private final HashSet<PowerSaveModeListener> listeners;
  private final ReentrantLock                  lock = new ReentrantLock();

  public PowerSaveModeManager(Context appContext) {
    wContext  = new WeakReference<>(appContext.getApplicationContext());
    listeners = new HashSet<>();

    batteryOptimized = batteryOptimized();
    Diag.i(LOG_AREA, "Power Saving initial state: " + powerSaving());
    Diag.i(LOG_AREA, "Battery Optimized initial state: " + batteryOptimized);
  }

  @TargetApi(Build.VERSION_CODES.M)
  public int batteryOptimized() {
    Context appContext = wContext.get();
    if (appContext == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
      return POWER_STATE_UNKNOWN;

    PowerManager powerManager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
    boolean ignoring = powerManager.isIgnoringBatteryOptimizations(appContext.getPackageName());
    // An app on the ignore list is not optimised, so ignoring maps to 0 and not ignoring maps to
    // 1.
    return (ignoring) ? 0 : 1;
  }

  public void checkBatteryOptimisation() {
    int batteryOpt = batteryOptimized();
    if (batteryOptimized != batteryOpt) {
      Diag.i(LOG_AREA, "Battery optimized: " + batteryOpt);
      batteryOptimized = batteryOpt;
      for (PowerSaveModeListener l : listeners)
        l.onBatteryOptimisationUpdate(batteryOptimized);
    }
  }

  @Override
  public void onReceive(Context appContext, Intent intent) {
    int powerSaving = powerSaving();
    Diag.i(LOG_AREA, "Power Saving: " + powerSaving);
    for (PowerSaveModeListener l : listeners)
      l.onPowerSaveModeUpdate(powerSaving);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public int powerSaving() {
    Context appContext = wContext.get();
    if (appContext == null)
      return POWER_STATE_UNKNOWN;

    PowerManager powerManager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
    return (powerManager.isPowerSaveMode()) ? POWER_STATE_ON : POWER_STATE_OFF;
  }

  public void register(PowerSaveModeListener l) {
    // Report the initial values right away
    l.onPowerSaveModeUpdate(powerSaving());
    // Both values are read fresh here rather than from the cache, so a new listener sees the
    // current state.
    l.onBatteryOptimisationUpdate(batteryOptimized());

    // add the listener in the listener set, listening for changes once the first one arrives
    lock.lock();
    // The receiver is registered only when the set is empty before the add. For example,
    // registering A registers the receiver, and registering B after it does not register it again.
    // If the context is gone, the listener is still added but no receiver is registered.
    if (listeners.isEmpty()) {
      IntentFilter filter = new IntentFilter();
      filter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);

      Context appContext = wContext.get();
      if (appContext != null) {
        appContext.registerReceiver(this, filter);
      }
    }
    listeners.add(l);
    lock.unlock();
  }

  public void unregister(PowerSaveModeListener l) {
    lock.lock();
    listeners.remove(l);
    lock.unlock();

    // The receiver is unregistered only when the last listener has been removed. For example,
    // after A and B are registered, removing A keeps the receiver, and removing B then unregisters
    // it.
    if (listeners.isEmpty()) {
      Context appContext = wContext.get();
      if (appContext != null) {
        appContext.unregisterReceiver(this);
      }
    }
  }
}
