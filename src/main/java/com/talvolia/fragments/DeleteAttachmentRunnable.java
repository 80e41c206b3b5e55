/*
 * Runs a deferred delete request for one attachment. In job mode it first stops if the trip
 * service no longer has the fragment's job. Otherwise it shows a localized yes/no dialog on the
 * fragment's activity. The yes handler receives the fragment, the attachment and code 0, and the
 * no handler receives code 3.
 */
package com.talvolia.fragments;

import android.content.res.Resources;

import androidx.fragment.app.Fragment;

import com.talvolia.datamodel.BWAttachment;
import com.talvolia.datamodel.BWJob;
import com.hach.fleet.R;

import app.callbacks.DialogDismissListener;
import app.ui.DialogClickListener;
import app.util.DialogUtils;

public final class DeleteAttachmentRunnable implements Runnable {
    public final BWAttachment attachment;
    public final AttachmentItemListener listener;

    public DeleteAttachmentRunnable(AttachmentItemListener listener, BWAttachment attachment) {
        this.listener = listener;
        this.attachment = attachment;
    }

    @Override
    public final void run() {
        AttachmentItemListener listenerRef = listener;
        AttachmentsFragment fragment = listenerRef.fragment;
        // Only eJob mode checks that the job exists; every other mode goes straight to the dialog.
        if (fragment.mode == AttachmentsFragment.AttachmentsMode.eJob) {
            BWJob job = fragment.getTripService().getJob( fragment.jobId );
            if (job == null) {
                return;
            }
        }

        Fragment fragment2 = listenerRef.fragment;
        final Resources resources = fragment2.getResources();
        final String title = resources.getString( R.string.DeleteAttachment );
        final String message = resources.getString( R.string.delete_confirmation );

        // The attachment travels inside this listener, so the delete happens only when the user
        // picks yes.
        DialogClickListener positiveClickListener = new DialogClickListener(fragment2, attachment, 0);
        DialogDismissListener negativeClickListener = new DialogDismissListener(3);
        DialogUtils.showYesNoDialog(fragment2.getActivity(), title, message, positiveClickListener, negativeClickListener);
    }
}
