/*
 * Wraps a native handle so connectivity changes can be forwarded to native code. OnChange passes
 * the handle and info to NativeOnChange, and compareTo leaves ordering to NativeCompare so
 * instances can be kept in a sorted set.
 */
package com.mivaren.connectivity;

public class NativeConnectivityListener implements Comparable {
    long nativeHandle;

    public NativeConnectivityListener(long handle) {
        nativeHandle = handle;
    }

    // Instance Methods
    public void OnChange(ConnectivityInfo info) {
        NativeOnChange(nativeHandle, info);
    }

    public int compareTo(Object obj) {
        NativeConnectivityListener other = (NativeConnectivityListener)obj;
        return NativeCompare(other);
    }

    // Native Methods
    private native void FreeNative();

    private native void NativeOnChange(long native_handle, ConnectivityInfo info);
    private native int NativeCompare(NativeConnectivityListener other);

    // Overrides
    @Override
    public void finalize() throws Throwable {

        FreeNative();

        super.finalize();
    }
}
