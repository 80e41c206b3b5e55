/*
 * Receives reports of hanging and throwing events by id and only logs a warning for each.
 */
package com.mivaren.rescue;

import android.content.Context;

import com.mivaren.context.Diag;

public class Rescuer {
    private static String LOG_AREA = "JavaRescuer";

    /**
     * The context is accepted but not stored or used.
     */
    public Rescuer(Context appContext) {
    }

    public void HandleHanging(String eventId) {
        Diag.w(LOG_AREA, "HandleHanging: " + eventId);
    }

    public void HandleThrowing(String eventId) {
        Diag.w(LOG_AREA, "HandleThrowing: " + eventId);
    }
}
