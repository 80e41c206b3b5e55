/*
 * Watches a message send: on error it resets the owner's channel state for sid, and on success it
 * does nothing, so only failures have any effect.
 */
package app.fleet2;

import com.twilio.conversations.CallbackListener;
import com.twilio.conversations.Message;
import com.twilio.util.ErrorInfo;

public final class MessageCallback implements CallbackListener<Message> {
    public final String sid;
    public final ChatService chatRepo;

    public MessageCallback(ChatService chatRepo, String sid) {
        this.chatRepo = chatRepo;
        this.sid = sid;
    }

    @Override
    public final void onError(ErrorInfo errorInfo) {
        this.chatRepo.resetChannelState(this.sid);
    }

    @Override
    public final void onSuccess(Message message) {
    }
}
