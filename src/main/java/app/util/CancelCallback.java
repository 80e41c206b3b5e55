package app.util;

import android.content.DialogInterface;

/**
 * Send an empty date to the listener when cancel pressed.
 */


public final class CancelCallback implements DialogInterface.OnCancelListener {

    public final DateTimePicker.DateSelectionListener callback;

    public CancelCallback(DateTimePicker.DateSelectionListener callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A null callback makes cancel a no-op. Otherwise, date 0 with cancelled true marks "no
        // selection".
        if (callback != null) {
            // Passing a cancel of true.
            callback.onDateSelected(0, true);
        }
    }
}
