/*
 * Reduces a Conversations message callback to a bare TaskCallback. Both the sent Message and the
 * ErrorInfo are discarded, so only success or failure is reported. A null callback makes both
 * outcomes no-ops.
 */
package app.fleet2;

import com.twilio.conversations.CallbackListener;
import com.twilio.conversations.Message;
import com.twilio.util.ErrorInfo;

import app.viewmodel.DialogCallbackAdapter;

public final class ConversationCallback2 implements CallbackListener<Message> {
    public final ChatService.TaskCallback callback;

    /**
     * Only a DialogCallbackAdapter is accepted, stored under the TaskCallback type.
     */
    public ConversationCallback2(DialogCallbackAdapter taskCallback) {
        this.callback = taskCallback;
    }

    @Override
    public final void onError(ErrorInfo errorInfo) {
        ChatService.TaskCallback taskCallback = this.callback;
        if (taskCallback != null) {
            taskCallback.onFailure();
        }
    }

    @Override
    public final void onSuccess(Message message) {
        ChatService.TaskCallback taskCallback = this.callback;
        if (taskCallback != null) {
            taskCallback.onSuccess();
        }
    }
}
