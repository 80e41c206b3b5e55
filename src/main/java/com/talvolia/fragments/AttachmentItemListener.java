/*
 * Handles the two actions on an attachment row. Preview opens the attachment's URL through the
 * owning fragment's activity. Delete wraps the attachment in a DeleteAttachmentRunnable and posts
 * it through the fragment, so the confirmation runs later.
 */
package com.talvolia.fragments;

import com.talvolia.datamodel.BWAttachment;

import app.callbacks.IntentNavigator;

public final class AttachmentItemListener implements AttachmentsAdapter.AttachmentActionListener {
    public final AttachmentsFragment fragment;

    public AttachmentItemListener(AttachmentsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onPreviewClick(BWAttachment attachment) {
        // A null attachment makes preview do nothing.
        if (attachment == null) {
            return;
        }

        String url = attachment.getUrl();
        IntentNavigator.openUrl( fragment.getActivity(), url );
    }

    @Override
    public final void onDeleteClick(BWAttachment attachment) {
        DeleteAttachmentRunnable runnable = new DeleteAttachmentRunnable(this, attachment);
        AttachmentsFragment attachmentsFragment = fragment;

        attachmentsFragment.postRunnable( runnable );
    }
}
