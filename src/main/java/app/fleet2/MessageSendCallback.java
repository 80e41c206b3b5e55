/*
 * Forwards the outcome of sending a chat message to a ChatService.TaskCallback, dropping both the
 * Message and the ErrorInfo.
 */
package app.fleet2;

import app.viewmodel.DialogCallbackAdapter;
import com.twilio.conversations.CallbackListener;
import com.twilio.conversations.Message;
import com.twilio.util.ErrorInfo;

public final class MessageSendCallback implements CallbackListener<Message> {
    public final ChatService.TaskCallback callback;

    public MessageSendCallback(DialogCallbackAdapter callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Message message) {
        ChatService.TaskCallback cb = callback;
        if (cb != null) {
            cb.onSuccess();
        }
    }

    /**
     * The callback gets onFailure with no details, so the error text never reaches it; a null
     * callback ignores the error.
     */
    @Override
    public void onError(ErrorInfo errorInfo) {
        ChatService.TaskCallback cb = callback;
        if( cb != null )
            cb.onFailure();
    }
}
