/*
 * Handles a failed conversation delete by closing the messages screen's loading dialog and showing
 * a long error toast.
 */
package app.viewmodel;

import android.widget.Toast;

import app.fleet2.ChatService;
import app.messaging.DeleteConversationAction;
import com.hach.fleet.R;
import com.talvolia.messaging.ui.activity.MessagesListActivity;

/**
 * Follows a conversation delete: a failed delete dismisses the loading dialog and says so, the
 * messages screen stays open.
 */
public final class ConversationDeleteErrorHandler implements ChatService.StartCallback {
    public final ConversationActions.Listener listener;

    public ConversationDeleteErrorHandler(ConversationActions.Listener listener) {
        this.listener = listener;
    }

    public final void handleError() {
        if (listener != null) {
            // The listener must be a DeleteConversationAction; its activity supplies both the
            // dialog and the toast context. A null listener does nothing.
            MessagesListActivity activity = ((DeleteConversationAction) listener).activity;
            activity.dismissDialog();
            Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
        }
    }
}
