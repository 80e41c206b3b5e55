/*
 * Bundles an attachments fragment with one attachment as a job-filter listener; both references
 * are fixed at construction and never reassigned.
 */
package app.ui;

import com.talvolia.datamodel.BWAttachment;
import com.talvolia.fragments.AttachmentsFragment;

import app.fleet2.JobListManager;

public final class AttachmentSelectionListener implements JobListManager.JobFilterListener {
  public final AttachmentsFragment fragment;
  public final BWAttachment attachment;
  public AttachmentSelectionListener(AttachmentsFragment fragment, BWAttachment attachment) {
    this.fragment = fragment;
    this.attachment = attachment;
  }
}
