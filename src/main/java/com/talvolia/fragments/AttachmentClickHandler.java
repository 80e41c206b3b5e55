/*
 * Opens an attachment's URL through IntentNavigator in the owning job list adapter's activity when
 * its preview is clicked; delete clicks do nothing.
 */
package com.talvolia.fragments;

import app.callbacks.IntentNavigator;

import com.talvolia.datamodel.BWAttachment;

public final class AttachmentClickHandler implements AttachmentsAdapter.AttachmentActionListener {

    public final JobListAdapter owner;

    public AttachmentClickHandler(JobListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onPreviewClick(BWAttachment attachment) {
        IntentNavigator.openUrl(owner.activityRef.get(), attachment.getUrl());
    }

    @Override
    public final void onDeleteClick(BWAttachment attachment) {
    }
}
