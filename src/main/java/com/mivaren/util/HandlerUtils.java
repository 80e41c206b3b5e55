package com.mivaren.util;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtils {
    /**
     * @return a handler on the current thread's looper, or on the main looper if the current thread has none.
     */
    public static Handler currentHandler() {
        // Work from a thread without a looper, such as a plain worker thread, is posted to the
        // main thread instead.
        Looper looper = Looper.myLooper();
        if (looper != null) {
            return new Handler(looper);
        }

        looper = Looper.getMainLooper();
        if (looper == null) {
            throw new IllegalArgumentException("Listener must have a Looper.");
        }

        return new Handler(looper);
    }
}
