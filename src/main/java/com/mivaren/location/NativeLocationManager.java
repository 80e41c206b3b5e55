/*
 * Manages native-backed location listeners on one dedicated HandlerThread. Mute, registration,
 * unregistration and error fan-out are each posted to its handler, which keeps their access to the
 * listener set and the mute flag on that thread. Registration stores the listener in a TreeSet
 * ordered by native comparison and requests fused updates delivered on the same looper. Failures
 * become ERROR samples for every listener. Unregistration finds the stored listener equal to the
 * given one, removes its updates and frees native state.
 */
package com.mivaren.location;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.mivaren.capability.NativeDeviceCapabilityManager;
import com.mivaren.context.Diag;

import java.util.TreeSet;

public class NativeLocationManager {
    private static final String LOG_AREA = "AndroidLocationManager";
    /**
     * Only COARSE changes the request; FINE and any other value keep the default interval.
     */
    private static final int COARSE = 1;
    private static final int FINE = 2;

    private final FusedLocationProviderClient locationClient;
    private final HandlerThread handlerThread;
    private final Handler handler;
    private final TreeSet<NativeLocationListener> listeners;
    private final NativeDeviceCapabilityManager capabilityManager;
    /**
     * Applied to each newly registered listener, so late registrations match the current mute
     * state.
     */
    private boolean mute = false;

    public NativeLocationManager(Context context, NativeDeviceCapabilityManager _capabilityManager) {
        handlerThread = new HandlerThread("NativeLocationManager");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        listeners = new TreeSet<>();
        capabilityManager = _capabilityManager;
        locationClient = LocationServices.getFusedLocationProviderClient(context);
    }

    /**
     * Posting queues the change behind earlier work: listeners already added get it through the
     * loop, and later ones read the flag when they register.
     */
    private void Mute(boolean mute) {
        handler.post(() -> applyMute(this, mute));
    }

    private void RegisterNativeListener(final int accuracy, final double bearing, final NativeLocationListener l) {
        handler.post(() -> {
            // Runs before each registration, on the handler thread.
            capabilityManager.checkCapability();
            listeners.add(l);
            l.Mute(mute);
    
            // High accuracy priority
            int priority = 100;
            float smallestDisplacement = 1.0f;
            // The interval defaults to an hour, as for LocationRequest.create().
            LocationRequest.Builder builder = new LocationRequest.Builder(3600000L);
            // Fixes can arrive as often as every 500 ms, with no batching delay, and only after
            // moving at least 1 m.
            builder.setMinUpdateIntervalMillis(500L);
            builder.setMaxUpdateDelayMillis(0L);
            builder.setMinUpdateDistanceMeters(smallestDisplacement);

            builder.setPriority(priority);
            // COARSE asks for a 10 s interval; otherwise the interval stays at 3600000 ms.
            if (accuracy == COARSE) {
                builder.setIntervalMillis(10000L);
            }

            try {
                // Passing this looper makes the listener's callbacks run on the same thread as the
                // posted work.
                locationClient.requestLocationUpdates(builder.build(), l, handlerThread.getLooper())
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            Diag.i(LOG_AREA, "requestLocationUpdates success: " + l.getNativeHandle());
                        } else {
                            Diag.w(LOG_AREA, "requestLocationUpdates error: " + l.getNativeHandle());
                            // An asynchronous failure sends ERROR to every listener, not only to
                            // l, and l stays in the set.
                            NotifyListenersOfError();
                        }
                    });
            } catch (SecurityException e) {
                Diag.w(LOG_AREA, "Got exception when registering for location: " + e);
                NotifyListenersOfError();
            }
        });
    }

    private void NotifyListenersOfError() {
        // Task completion listeners added without an executor run on the main thread, so posting
        // moves the set iteration back to the handler thread.
        handler.post(() -> runNotifyErrors(this));
    }

    private void UnRegisterNativeListener(final NativeLocationListener l) {
        handler.post(() -> {
            if (l == null) {
                Diag.e(LOG_AREA, "Tried to unregister location listener that is null");
                return;
            }

            // Captured now because the completion log runs after Cleanup.
            final long nativeHandle = l.getNativeHandle();
            NativeLocationListener locationListener = null;
            // l may be a different Java object for the same native listener, so matching uses
            // compareTo; if several match, the last one wins.
            for (NativeLocationListener listener:listeners) {
                if (listener.compareTo(l) == 0) {
                    locationListener = listener;
                }
            }

            // A distinct or unmatched l is freed here; when l is the stored instance, it is freed
            // only once, below.
            if (l != locationListener) {
                l.Cleanup();
            }

            if (locationListener != null) {
                locationClient.removeLocationUpdates(locationListener)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            Diag.i(LOG_AREA, "removeLocationUpdates success: " + nativeHandle);
                        } else {
                            Diag.e(LOG_AREA, "removeLocationUpdates error: " + nativeHandle);
                        }
                    });

                // Removed and freed at once, without waiting for removeLocationUpdates to
                // complete.
                listeners.remove(locationListener);
                locationListener.Cleanup();
            }
            else {
                Diag.e(LOG_AREA, "Tried to unregister location listener that is not registered.");
            }
        });
    }

    private boolean Mute() {
        return mute;
    }

    /**
     * Only stops the thread; no updates are removed here.
     */
    @Override
    public void finalize() {
        handlerThread.quit();
    }

    /**
     * Sets the flag first, then pushes it to every listener; via Mute this runs on the handler
     * thread.
     */
    public static void applyMute(NativeLocationManager mgr, boolean mute) {
        Diag.i(LOG_AREA, mute ? "Mute" : "Unmute");
        mgr.mute = mute;
        for (NativeLocationListener listener : mgr.listeners) {
            listener.Mute(mute);
        }
    }

    /**
     * Sends ERROR to each registered listener; any with a zero handle send nothing.
     */
    public static void runNotifyErrors(NativeLocationManager mgr) {
        for (NativeLocationListener listener:mgr.listeners) {
            listener.OnLocationUnavailable();
        }
    }
}
