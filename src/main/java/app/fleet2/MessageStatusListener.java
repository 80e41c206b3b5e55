/*
 * Both outcomes read the handler from the owning leave callback at the moment they fire and cast
 * it to ConversationDeleteErrorHandler. On success, the handler's listener is cast to
 * DeleteConversationAction to reach the messages activity.
 */
package app.fleet2;

import app.messaging.DeleteConversationAction;
import app.viewmodel.ConversationDeleteErrorHandler;

import com.talvolia.messaging.ui.activity.MessagesListActivity;
import com.twilio.conversations.StatusListener;
import com.twilio.util.ErrorInfo;

/**
 * Twilio status listener for leaving a conversation. Reports an error
 * to the error handler, or closes the messages screen on success.
 */
public final class MessageStatusListener implements StatusListener {

    public final ConversationLeaveCallback owner;

    public MessageStatusListener(ConversationLeaveCallback outer) {
        this.owner = outer;
    }

    @Override
    public final void onError(ErrorInfo errorInfo) {
        // When no handler is set, the error is dropped without any report.
        final ConversationDeleteErrorHandler handler = (ConversationDeleteErrorHandler) this.owner.callback;

        if (handler != null) {
            handler.handleError();
        }
    }

    @Override
    public final void onSuccess() {
        final ConversationDeleteErrorHandler handler = (ConversationDeleteErrorHandler) this.owner.callback;

        if (handler != null) {
            final DeleteConversationAction deleteAction = (DeleteConversationAction) handler.listener;

            if (deleteAction != null) {
                MessagesListActivity activity = deleteAction.activity;

                // Dismisses the dialog first, then navigates back as if Back were pressed, which
                // leaves the messages screen.
                activity.dismissDialog();
                activity.onBackPressed();
            }
        }
    }
}
