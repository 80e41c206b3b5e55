/*
 * Handles a click on a confirmation dialog and chooses its action by kind. Kind 0 treats target as
 * an AttachmentsFragment and payload as the attachment to delete, then sends the delete request
 * for a job or for an identity depending on the fragment's mode. Any other kind treats target as a
 * FragmentActivity and payload as a URL string to open. The button index passed by the dialog is
 * not consulted.
 */
package app.ui;

import android.content.DialogInterface;

import com.talvolia.datamodel.BWAttachment;
import com.talvolia.fragments.AttachmentsFragment;
import com.mivaren.context.FleetManager;

import java.io.Serializable;

import app.callbacks.IntentNavigator;
import app.fleet2.AttachmentDeleteListener;
import app.fleet2.JobListManager;
import app.fleet2.RemoveAttachmentListener;

/**
 * Click listener for confirmation dialogs
 */
public final class DialogClickListener implements DialogInterface.OnClickListener
{
    public final int kind;
    public final Object target;
    public final Serializable payload;

    /**
     * target and payload must match the types that kind implies, because onClick casts them
     * without checks and a mismatch throws ClassCastException.
     */
    public DialogClickListener(Object target, Serializable payload, int kind)
    {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override public void onClick(final DialogInterface dialog , final int index)
    {
        switch (kind)
        {
            case 0:
            {
                AttachmentsFragment self = (AttachmentsFragment) target;
                BWAttachment attachment = (BWAttachment) payload;

                if (attachment == null)
                {
                    return;
                }
                int selectedId = attachment.getId();
                // Built before the mode check so that both delete paths share one follow-up
                // listener for this attachment.
                AttachmentSelectionListener selectListener = new AttachmentSelectionListener(self, attachment);
                //
                //  Before delegating the delete request, check the mode to use the correct
                //  delegate
                //
                if (self.mode == AttachmentsFragment.AttachmentsMode.eJob)
                {
                    JobListManager listManager = self.getJobListManager();
                    int ownerId = self.ownerId;
                    RemoveAttachmentListener callbacks = new RemoveAttachmentListener(listManager, selectedId, ownerId, selectListener);
                    // Only job mode sends a job deletion; every other mode falls to the identity
                    // deletion below, which uses the same list manager and ownerId.
                    FleetManager.DeleteAttachmentJob(selectedId, ownerId, callbacks);
                } else
                {
                    JobListManager personManager = self.getJobListManager();
                    int recipientId = self.ownerId;
                    AttachmentDeleteListener listenerCallback = new AttachmentDeleteListener(personManager, selectedId, recipientId, selectListener);
                    FleetManager.DeleteAttachmentIdentity(selectedId, recipientId, listenerCallback);
                }
                break;
            }
            default:
            {
                androidx.fragment.app.FragmentActivity self = (androidx.fragment.app.FragmentActivity) target;
                String URL = (String) payload;
                IntentNavigator.openUrl(self, URL);
                break;
            }
        }
    }
}
