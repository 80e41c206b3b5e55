/*
 * Click handler that does nothing itself; the dialog's own button handling closes it after the
 * click.
 */
package com.talvolia.activities;

import android.content.DialogInterface;

/**
 * "No" of FleetsActivity's leave confirmation: the fleet is kept and the dialog just closes.
 */
public final class LeaveCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
