/*
 * Process-wide crash hook. Set installs an instance as the default uncaught exception handler, and
 * that instance keeps the handler that was installed before it. On a crash it logs the throwable,
 * then on a new thread asks RestartWorker to schedule a restart and passes the exception on to the
 * earlier handler.
 */
package com.mivaren.context;

import android.content.Context;

import com.mivaren.rescue.RestartWorker;

import java.util.Arrays;

public class UncaughtExceptionHndlr implements Runnable, Thread.UncaughtExceptionHandler {

    public UncaughtExceptionHndlr(Context context) {
        svcContext = context;
        // The previous default is read here, so it must be constructed before it replaces that
        // default, as Set does.
        oldHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override public void uncaughtException(Thread t, Throwable e) {
        Diag.e(LOG_AREA, "Uncaught exception", e);
        // Stored in fields because run takes no arguments; a later crash overwrites them.
        exception = e;
        exceptionThread = t;
        new Thread(this).start();
    }

    @Override public void run() {
        RestartWorker.scheduleRestart(svcContext, 60000);

        Diag.w(LOG_AREA, "Scheduled heatbeat, calling old handler.");
        // Passing the crash on lets the handler that was installed before this one still process
        // it after the restart is scheduled.
        oldHandler.uncaughtException(exceptionThread, exception);
        Diag.w(LOG_AREA, "Finished with old handle");
    }

    public static void Set(Context context) {
        try {
            Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHndlr(context));
        } 
        catch (Exception ex) {
            // The exception is joined into the message instead of passed as a throwable, so its
            // frames are logged as one array string.
            Diag.e(LOG_AREA, "Failed to set exception handler" + StackTrace(ex));
        }
    }

    private static String StackTrace(Throwable ex) {
        return Arrays.toString(ex.getStackTrace());
    }

    private Throwable                         exception;
    private Thread                            exceptionThread;
    private Thread.UncaughtExceptionHandler   oldHandler;
    private Context                           svcContext;

    @SuppressWarnings("unused")
    private static final String LOG_AREA = "UncaughtExceptionHndlr";
}
