package com.talvolia.activities;

import android.content.DialogInterface;

/**
 * Cancel click listener for Manual or Automatic drive detection. User canceled, so revert to previous state
 */
public final class ManualDriveCancelListener implements DialogInterface.OnClickListener {
    public final ManualDriveToggle toggle;

    public ManualDriveCancelListener(ManualDriveToggle toggle) {
        this.toggle = toggle;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if(null != toggle.activity.manualDriveItem) {
            // The switch already shows the rejected choice, so it is set back to !enabled. The
            // monitoring mode itself is left unchanged.
            toggle.activity.manualDriveItem.setToggled(!toggle.enabled);
        }
    }

}
