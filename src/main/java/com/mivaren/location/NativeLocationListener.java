/*
 * Bridges fused-location callbacks to a native object identified by a handle. Each Location in a
 * result is mapped to a provider code and has its speed normalised before it goes to the native
 * OnSample. OnLocationUnavailable instead sends an ERROR sample with zeroed fields. Ordering for
 * sets is decided by the native comparison, and Cleanup releases the native state. A zero handle
 * suppresses OnSample, and the mute flag stops delivery of location results.
 */
package com.mivaren.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.BaseBundle;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;
import com.mivaren.context.Diag;

import com.google.android.gms.location.LocationCallback;

class NativeLocationListener extends LocationCallback implements Comparable {

    private static final String LOG_AREA = "AndroidLocationListenerJava";
    /**
     * These codes reach the native OnSample as the provider argument, so the native side
     * interprets their values.
     */
    private static final int NONE = 0;
    private static final int PASSIVE = 1;
    private static final int NETWORK = 2;
    private static final int GPS = 4;
    private static final int FUSED = 5;
    private static final int ERROR = 6;

    /**
     * Zero means there is no native target, and sample callbacks are dropped with at most a
     * warning.
     */
    private final long nativeHandle;
    /**
     * Set by NativeLocationManager on its handler thread, which is also the looper these callbacks
     * run on.
     */
    private boolean mute = false;

    public NativeLocationListener(long _nativeHandle) {
        nativeHandle = _nativeHandle;
    }

    /**
     * Used only for unknown providers. It appends the satellite count when the extras carry one,
     * for example "extras { satellites => 7 }", and otherwise writes "extras { }", using -1 as the
     * absent marker.
     */
    private void LogLocationInfo(Location l)
    {
        BaseBundle extras = l.getExtras();
        StringBuilder sb;
        sb = new StringBuilder("extras {");

        if (extras != null)
        {
            int satellites = extras.getInt("satellites", -1);

            if (satellites != -1)
            {
                sb.append(" satellites => ").append(satellites);
            }
        }

        sb.append(" }");

        Diag.d(LOG_AREA, "Location: " + l.getTime() + ", " + l.getLatitude() + ", " + l.getLongitude() + ", " +
                l.getAccuracy() + ", " + l.getSpeed() + ", " + l.getProvider() + ", " + sb);
    }

    /**
     * "fused" and "error" are matched as literal strings, and any other name maps to NONE.
     */
    private int ProviderStringToInt(String provider) {
        switch (provider) {
            case LocationManager.PASSIVE_PROVIDER:
              return PASSIVE;
            case LocationManager.NETWORK_PROVIDER:
              return NETWORK;
            case LocationManager.GPS_PROVIDER:
              return GPS;
            case "fused":
              return FUSED;
            case "error":
              return ERROR;
            default:
              return NONE;
        }
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        if (nativeHandle == 0) {
            Diag.w(LOG_AREA, "(nativeHandle == 0) nothing to callback");
            return;
        }
        for (Location l : locationResult.getLocations()) {
            int provider = ProviderStringToInt(l.getProvider());
            // Speed is reported as -1 when unknown or coming from the network provider.
            float speed = l.getSpeed();
            // For example, a network fix reporting 3.0 m/s is sent as -1, and so is a GPS fix
            // without a speed.
            if (provider == NETWORK || !l.hasSpeed()) {
                speed = -1.0f;
            }

            // Unknown providers are still forwarded, with code NONE, after the warning.
            if (provider == NONE) {
                Diag.w(LOG_AREA, "Unknown location provider: " + l.getProvider());
                LogLocationInfo(l);
            }

            // Returning here drops the rest of the batch too; the check comes after the
            // unknown-provider logging, so those warnings still appear while muted.
            if (mute) {
                return;
            }

            OnSample(nativeHandle, provider, l.getTime(), l.getElapsedRealtimeNanos(), l.getLatitude(),
                    l.getLongitude(), l.getAltitude(), l.getBearing(), speed, l.getAccuracy());
        }
    }

    @Override
    public void onLocationAvailability(LocationAvailability locationAvailability)
    {
        Diag.i(LOG_AREA, "location Availability: " + locationAvailability.toString());
    }

    public void Mute(boolean _mute) {
        mute = _mute;
    }

    public long getNativeHandle() {
        return nativeHandle;
    }

    /**
     * Any object that is not a NativeLocationListener throws ClassCastException. Equality in a
     * TreeSet is whatever the native comparison says.
     */
    public int compareTo(Object object) {
        return NativeCompare((NativeLocationListener)object);
    }

    /**
     * Not subject to mute, so an ERROR sample is sent even while muted.
     */
    public void OnLocationUnavailable() {
        if (nativeHandle == 0) {
            return;
        }

        // Every field is zero, so only the ERROR code tells the native side that this is not a
        // fix.
        OnSample(nativeHandle, ERROR, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    /**
     * After this the native state is gone; NativeLocationManager calls it once the listener leaves
     * its set.
     */
    public void Cleanup() {
        FreeNative();
    }

    private native void OnSample(long nativeHandle,int provider, long timeStamp, long elapsedMillis,
                                 double latitude, double longitude, double altitude,
                                 double heading, double speed, double accuracy);
    private native void FreeNative();
    private native int NativeCompare(NativeLocationListener listener2);
}
