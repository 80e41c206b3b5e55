/*
 * A ConversationActions.Listener that captures only the MessagesListActivity it was made for.
 */
package app.messaging;

import app.viewmodel.ConversationActions;
import com.talvolia.messaging.ui.activity.MessagesListActivity;

/**
 * Deleting (or leaving) the conversation shown by a messages screen.
 */
public final class DeleteConversationAction implements ConversationActions.Listener {
    /**
     * A strong reference, so the activity is held for as long as this listener is.
     */
    public final MessagesListActivity activity;

    public DeleteConversationAction(MessagesListActivity activity) {
        this.activity = activity;
    }
}
