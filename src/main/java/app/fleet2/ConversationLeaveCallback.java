/*
 * Handles the result of fetching a conversation so that it can be removed. If the owner's local
 * identity created the conversation, it is destroyed; otherwise the user only leaves it. Both
 * calls report through a MessageStatusListener built around this callback. When the fetch fails,
 * the error handler's listener closes the dialog on the messages screen and goes back.
 */
package app.fleet2;

import app.messaging.DeleteConversationAction;
import app.viewmodel.ConversationActions;
import app.viewmodel.ConversationDeleteErrorHandler;
import com.talvolia.messaging.ui.activity.MessagesListActivity;
import com.twilio.conversations.CallbackListener;
import com.twilio.conversations.Conversation;
import com.twilio.util.ErrorInfo;

public final class ConversationLeaveCallback implements CallbackListener<Conversation> {
    public final ChatService.StartCallback callback;
    public final ChatService owner;

    public ConversationLeaveCallback(ChatService outer, ConversationDeleteErrorHandler callback) {
        this.owner = outer;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Conversation conversation) {
        MessageStatusListener statusListener = new MessageStatusListener(this);
        if (conversation.getCreatedBy().equals(owner.localIdentity)) {
            conversation.destroy(statusListener);
        } else {
            conversation.leave(statusListener);
        }
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        ChatService.StartCallback cb = callback;
        if (cb != null) {
            // The listener must be a DeleteConversationAction, whose activity is read directly;
            // the dialog is dismissed before the screen is left.
            ConversationActions.Listener listener = ((ConversationDeleteErrorHandler) cb).listener;
            if (listener != null) {
                MessagesListActivity activity = ((DeleteConversationAction) listener).activity;
                activity.dismissDialog();
                activity.onBackPressed();
            }
        }
    }
}
