/*
 * Loads two native libraries and runs native tests against a freshly built Pal on a background
 * thread, then reports the number of failures to a listener.
 */
package com.mivaren.pal;

import android.content.Context;

import com.mivaren.context.Diag;
import com.mivaren.http.Client;

public class Tester {
    static {
        // The library search path is logged first so that a failed load can be traced to where the
        // loader looked.
        Diag.d(Tester.LOG_AREA, "Loading pal-tester from '" + System.getProperty("java.library.path") + "'");
        // Both libraries load when the class is initialised, so they are in place before
        // InvokePalTests can be called.
        System.loadLibrary("pal-tester");
        System.loadLibrary("engine");
        Diag.d(Tester.LOG_AREA, "load complete");
    }

    private static native int InvokePalTests(ClassLoader classLoader, Pal pal);
    private static final String LOG_AREA = "PalTester";


    public interface TestEventListener {
        void OnCompleted(int numFailed);
    }

    /**
     * The listener is called on the new worker thread, not on the caller's thread, once the native
     * tests return.
     */
    public static void TestPal(Context ctx, final TestEventListener l) {
        // The Pal is built with a fresh Client and no capability diagnostics listener.
        final Pal pal = new Pal(ctx, new Client(ctx), null);

        new Thread(new Runnable() {
            @Override
            public void run() {
                Diag.d(LOG_AREA, "Invoking pal tests");
                int failed = InvokePalTests(ctx.getClassLoader(), pal);
                l.OnCompleted(failed);
                Diag.d(LOG_AREA, "Pal tests completed");
            }
        }).start();
    }
}
