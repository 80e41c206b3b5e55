// Replacement for the native side of com.mivaren.location.NativeLocationListener (libengine),
// which can't be had: a Robolectric shadow handing each location sample to the
// ShadowContextEngine that registered the listener's handle. Registered in robolectric.properties.
package com.mivaren.engine;

import java.lang.reflect.Field;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Samples whose handle has no registered engine are dropped, elapsedMillis is never forwarded,
 * FreeNative does nothing, and NativeCompare orders listeners by their reflected nativeHandle
 * fields.
 */
@Implements(className = "com.mivaren.location.NativeLocationListener")
public class ShadowNativeLocationListener {

    @RealObject
    private Object real;

    private static long handle(Object listener) {
        try {
            Field f = listener.getClass().getDeclaredField("nativeHandle");
            f.setAccessible(true);
            return f.getLong(listener);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected void OnSample(long nativeHandle, int provider, long timeStamp, long elapsedMillis, double latitude,
                            double longitude, double altitude, double heading, double speed, double accuracy) {
        ShadowContextEngine engine = ShadowContextEngine.forHandle(nativeHandle);
        if (engine != null) engine.onSample(provider, timeStamp, latitude, longitude, altitude, heading, speed, accuracy);
    }

    @Implementation
    protected void FreeNative() { }

    @Implementation
    protected int NativeCompare(@ClassName("com.mivaren.location.NativeLocationListener") Object other) {
        return Long.compare(handle(real), handle(other));
    }
}
