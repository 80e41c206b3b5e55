/*
 * A Java peer of a native motion listener, identified by a handle. OnMotionChange converts
 * activity codes to MotionType ordinals and forwards them to native code. Comparison and cleanup
 * are also native, and NativeMotionManager keeps these objects in a TreeSet ordered by that
 * comparison.
 */
package com.mivaren.motion;

public class NativeMotionListener implements Comparable {
    public enum MotionConfidence {
        Low, Medium, High
    }

    public enum MotionType {
        Unknown, Stationary, Tilting, Standing,
        Walking, Running, Cycling, Automotive
    }

    private static final String LOG_AREA = "NativeMotionListener";

    private long handle;

    public NativeMotionListener(long handle) {
        this.handle = handle;
    }

    @Override
    public void finalize() throws Throwable {
        // Releases the native side when the peer is garbage-collected.
        FreeNative();
        super.finalize();
    }

    /**
     * TreeSet treats listeners that compare as 0 as the same entry, so NativeCompare decides both
     * ordering and duplicates.
     */
    @Override
    public int compareTo(Object o) {
        return NativeCompare((NativeMotionListener) o);
    }

    /**
     * The ordinal is passed on, not the input code. For example, walking (7) becomes Walking,
     * ordinal 4, and a code without a case, such as 4, stays Unknown with ordinal 0. Confidence
     * and timestamp pass through unchanged.
     */
    public void OnMotionChange(int activity, double confidence, long timestamp) {
        MotionType reportType = MotionType.Unknown;
        switch (activity) {
            case 7:
                reportType = MotionType.Walking;
                break;
            case 0:
                reportType = MotionType.Automotive;
                break;
            case 1:
                reportType = MotionType.Cycling;
                break;
            case 3:
                reportType = MotionType.Stationary;
                break;
            case 8:
                reportType = MotionType.Running;
                break;
            case 5:
                reportType = MotionType.Tilting;
                break;
            case 2:
                reportType = MotionType.Standing;
                break;
        }

        OnMotionChange(handle, reportType.ordinal(), confidence, timestamp);
    }

    private native void OnMotionChange(long handle, int activity, double confidence, long timestamp);

    private native int NativeCompare(NativeMotionListener other);

    private native void FreeNative();
}
