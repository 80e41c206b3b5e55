/*
 * Does nothing on click; LogoutConfirmRunnable passes it as the logout dialog's cancel action.
 */
package app.callbacks;

import android.content.DialogInterface;

public final class LogoutCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
