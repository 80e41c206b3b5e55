package com.mivaren.geo;

/**
 * Wraps a native handle. Ordering and equality come from NativeCompare, so duplicate detection in
 * NativeFenceListeners depends on native code.
 */
public class NativeFenceListener implements Comparable {
    private static final String LOG_AREA = "NativeFenceListener";

    int NONE = 0;
    int ENGINE_NOT_STARTED = 1;

    public NativeFenceListener(long handle) {
        this.handle = handle;
    }

    private long handle;

    /**
     * Native resources are released when the object is collected.
     */
    @Override
    public void finalize() throws Throwable {
        FreeNative();

        super.finalize();
    }

    @Override
    public int compareTo(Object another) {
        // Any argument that is not a NativeFenceListener throws ClassCastException.
        return NativeCompare((NativeFenceListener) another);
    }

    /**
     * If the listeners are equal then return 0, if this is less than another return < 0, if this is
     * greater than another return > 0.
     *
     * @param another the listener to compare to
     * @return 0 is equal to another, < 0 if this is less than another, > 0 if this is greater than
     * another
     */
    private native int NativeCompare(NativeFenceListener another);


    private native void FreeNative();


    public void OnEvent(FenceEvent event) {
        NtvOnEvent(handle, event);
    }

    private native void NtvOnEvent(long handle, FenceEvent event);

}
