package app.callbacks;

import android.content.DialogInterface;

/**
 * Dialog click listener that does nothing.
 */
public final class NoOpDialogListener implements DialogInterface.OnClickListener {
    /**
     * No action on click; any dismissal comes from the dialog itself.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
