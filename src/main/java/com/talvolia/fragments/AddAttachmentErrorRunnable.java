/*
 * Shows a long toast with the add-attachment error text, using the activity and strings of the
 * fragment held by the owning callback.
 */
package com.talvolia.fragments;

import android.widget.Toast;

import com.hach.fleet.R;

public final class AddAttachmentErrorRunnable implements Runnable {
    public final AttachmentAddCallback owner;

    public AddAttachmentErrorRunnable(AttachmentAddCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A duration of 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.owner.fragment.getActivity(), this.owner.fragment.getString(R.string.AddAttachmentError), 1).show();
    }
}
