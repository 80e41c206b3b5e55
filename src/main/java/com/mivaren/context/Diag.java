/*
 * Provides static logging helpers for verbose, debug, info, warning and error levels, and all of
 * them end in ContextEngine.NtvLog with a one-letter level code, an area and the message.
 * Overloads that take a Throwable first flatten it into one string with ThrowableString.
 * Registering and unregistering listeners is passed straight to ContextEngine.
 */
package com.mivaren.context;

import android.util.Log;

import java.util.Arrays;

public class Diag {
    public static void RegisterListener(LogLstnr listener) {
        ContextEngine.RegisterDiagListener(listener);
    }

    /**
     * Formats the message, the throwable, its cause and its whole stack trace as bracketed
     * sections, for example "[ load: java.io.IOException: x ][ Reason: null ][ Stacktrace: [...]
     * ]". A null throwable gives the message followed by ": no exception".
     */
    public static String ThrowableString(String message, Throwable t) {
        if (t == null) {
            return message + ": no exception";
        }

        return "[ " + message + ": " + t.toString() + " ]" + "[ " + "Reason: " + t.getCause() + " ]" + "[ Stacktrace: " +
                Arrays.toString(t.getStackTrace()) + " ]";
    }

    public static void UnregisterListener(LogLstnr listener) {
        ContextEngine.UnregisterDiagListener(listener);
    }

    public static void d(String tag, String info) {
        l(Log.DEBUG, 'D', tag, info);
    }

    public static void d(String tag, String info, Throwable t) {
        l(Log.DEBUG, 'D', tag, info, t);
    }

    public static void e(String tag, String info) {
        l(Log.ERROR, 'E', tag, info);
    }

    public static void e(String tag, String info, Throwable t) {
        l(Log.ERROR, 'E', tag, info, t);
    }

    public static void i(String tag, String info) {
        l(Log.INFO, 'I', tag, info);
    }

    public static void i(String tag, String info, Throwable t) {
        l(Log.INFO, 'I', tag, info, t);
    }

    /**
     * Every helper ends here. Only the char code, the area and the message are passed on to
     * NtvLog.
     */
    public static void l(int priority, char tag, String area, String message) {
        ContextEngine.NtvLog(tag, area, message);
    }

    public static void l(int priority, char tag, String area, String message, Throwable e) {
        l(priority, tag, area, ThrowableString(message, e));
    }

    public static void v(String tag, String info) {
        l(Log.VERBOSE, 'V', tag, info);
    }

    public static void v(String tag, String info, Throwable t) {
        l(Log.VERBOSE, 'V', tag, info, t);
    }

    public static void w(String tag, String info) {
        l(Log.WARN, 'W', tag, info);
    }

    public static void w(String tag, String info, Throwable t) {
        l(Log.WARN, 'W', tag, info, t);
    }
}
