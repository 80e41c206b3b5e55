/*
 * Shows a message as a long toast, centered with a y offset of -100, and does nothing when no
 * context was given.
 */
package app.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Displays a text message.
 */

public final class ToastRunnable implements Runnable {

    public final Context context;
    public final String message;

    public ToastRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, -100);
        toast.show();
    }
}
