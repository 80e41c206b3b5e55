package app.callbacks;

import android.content.DialogInterface;

import com.talvolia.activities.MonitoringPermissionsActivity;
import com.talvolia.fragments.AttachmentsFragment;

/**
 * Dialog click listener that takes no action on click; {@link #id} selects the owner it was made for.
 */
public final class DialogDismissListener implements DialogInterface.OnClickListener {

    public final int id;

    public DialogDismissListener(int id) {
        this.id = id;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Id 0 does nothing at all. Ids 1 and 2 only read
        // MonitoringPermissionsActivity.defaultCode, and other ids read
        // AttachmentsFragment.instanceCount.
        switch (id) {
            case 0:
                break;
            case 1: {
                int count = MonitoringPermissionsActivity.defaultCode;
                break;
            }
            case 2: {
                int count = MonitoringPermissionsActivity.defaultCode;
                return;
            }
            default: {
                int count = AttachmentsFragment.instanceCount;
                return;
            }
        }
    }
}
