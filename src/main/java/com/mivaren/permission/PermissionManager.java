/*
 * Keeps the last seen grant state of one permission and tells registered listeners when a fresh
 * check finds it has changed. Subclasses supply isGranted and type; checkPermission polls and
 * compares, and register reports the current state at once.
 */
package com.mivaren.permission;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mivaren.context.Diag;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.concurrent.locks.ReentrantLock;

public abstract class PermissionManager {
  private static String LOG_AREA = "PermissionManager";

  protected WeakReference<Context> wContext;
  private boolean    permissionGranted;
  private final HashSet<PermissionListener> listeners;
  private final ReentrantLock               lock = new ReentrantLock();

  public PermissionManager(Context appContext) {
    // The constructor calls the subclass's isGranted() and type() before the subclass's own
    // constructor body has run, so wContext must be set first; the shown subclasses read only
    // wContext.
    wContext          = new WeakReference<>(appContext.getApplicationContext());
    permissionGranted = isGranted();
    listeners         = new HashSet<>();
    Diag.i(LOG_AREA, type() + " permission initial state: " + permissionGranted);
  }

  public void checkPermission() {
    boolean granted = isGranted();
    // Listeners are notified only on a change, so calling this repeatedly with an unchanged state
    // does nothing.
    if (permissionGranted != granted) {
      Diag.i(LOG_AREA, type() + " permission: " + granted);
      permissionGranted = granted;
      for (PermissionListener l : listeners)
        l.onPermissionUpdate(this, granted);
    }
  }

  public void register(PermissionListener l) {
    // Report the current permission state right away
    l.onPermissionUpdate(this, isGranted());

    // add the permission listener in the listener set
    lock.lock();
    // The set holds each listener once, but a repeated register still sends another immediate
    // report.
    listeners.add(l);
    lock.unlock();
  }

  public void unregister(PermissionListener l) {
    lock.lock();
    listeners.remove(l);
    lock.unlock();
  }

  public abstract @NonNull String type();
  public abstract boolean isGranted();
}
