/*
 * Adds a newly created attachment to the owning fragment's list unless one with the same id is
 * already there, redraws the list, and then confirms with a toast.
 */
package com.talvolia.fragments;

import android.widget.Toast;

import com.talvolia.datamodel.BWAttachment;
import com.hach.fleet.R;

public final class AddAttachmentRunnable implements Runnable {
    public final AttachmentAddCallback owner;
    public final BWAttachment attachment;

    public AddAttachmentRunnable(AttachmentAddCallback owner, BWAttachment attachment) {
        this.owner = owner;
        this.attachment = attachment;
    }

    @Override
    public void run() {
        boolean exists = false;
        // A linear scan by id means a repeated delivery of the same attachment leaves the list
        // unchanged.
        for (BWAttachment existing : this.owner.fragment.attachments) {
            if (existing.getId() == this.attachment.getId()) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            this.owner.fragment.attachments.add(this.attachment);
            this.owner.fragment.recyclerView.getAdapter().notifyDataSetChanged();
        }
        // The success toast shows even when the attachment was already listed and nothing was
        // added.
        Toast.makeText(this.owner.fragment.getActivity(), this.owner.fragment.getString(R.string.AddAttachmentSuccess), 1).show();
    }
}
