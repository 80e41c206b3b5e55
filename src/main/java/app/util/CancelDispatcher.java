package app.util;

import android.content.DialogInterface;


/**
 * Dispatch cancel events to other classes depending on the type passed in for this object.
 */
public final class CancelDispatcher implements DialogInterface.OnCancelListener {
    public final int type;
    public final Object dest;

    public CancelDispatcher(int type, Object dest) {
        this.type = type;
        this.dest = dest;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Types 0 and 1 both report a cancel (date 0, cancelled true) to a DateSelectionListener.
        // (The scanner's cancel-to-finish is the served zxing CaptureManager's own.)
        switch (type) {
            case 0:
                DateTimePicker.DateSelectionListener callback = (DateTimePicker.DateSelectionListener) dest;
                if (callback != null) {
                    callback.onDateSelected(0, true);
                }
                break;
            case 1:
                DateTimePicker.DateSelectionListener listener = (DateTimePicker.DateSelectionListener) dest;
                if (listener != null) {
                    listener.onDateSelected(0, true);
                }
                break;
        }
    }
}
