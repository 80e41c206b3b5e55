/*
 * A dialog click listener with no effect: whatever kind it is built with, onClick changes nothing,
 * so a button press ends with only what the dialog does by itself.
 */
package app.callbacks;

import android.content.DialogInterface;

public final class DialogNoOpListener implements DialogInterface.OnClickListener {

    /**
     * Any value is accepted; kinds outside 0 to 5 take the default branch.
     */
    public final int kind;

    public DialogNoOpListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Every kind only lets the dialog close.
        switch (kind) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                return;
            default:
                break;
        }
    }
}
