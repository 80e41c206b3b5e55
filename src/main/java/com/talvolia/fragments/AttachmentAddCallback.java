/*
 * Listener handed to the upload query handlers; it keeps the fragment so that results can be shown
 * there.
 */
package com.talvolia.fragments;

import app.fleet2.JobListManager;

/**
 * Result of uploading a file to a job or an identity: the new attachment is added to the
 * fragment's list, or an error toast is shown.
 */
public final class AttachmentAddCallback implements JobListManager.JobSyncListener {
    public final AttachmentsFragment fragment;

    public AttachmentAddCallback(AttachmentsFragment fragment) {
        this.fragment = fragment;
    }

    public void onFailed() {
        // Runs the error runnable through postRunnable, which uses runOnUiThread, so the toast
        // shows on the UI thread whichever thread calls onFailed.
        fragment.postRunnable(new AddAttachmentErrorRunnable(this));
    }
}
