/*
 * When the chat client reports a successful status change, refreshes the owning ChatService's user
 * record from the client's own user; errors fall through to the interface's default handling.
 */
package app.fleet2;

import com.twilio.conversations.ConversationsClient;
import com.twilio.conversations.StatusListener;
import com.twilio.util.ErrorInfo;

public final class ChatStatusListener implements StatusListener {
    public final ChatService chatService;

// Constructor
    public ChatStatusListener(ChatService chatService) {
        this.chatService = chatService;
    }

    @Override
    public final void onSuccess() {
        ChatService owner = chatService;
        ConversationsClient client = owner.client;
        // The refresh is skipped when the service has no client set.
        if (client != null) {
            owner.updateUserRecord(client.getMyUser());
        }
    }

    @Override
    public final void onError(ErrorInfo errorInfo) {
        StatusListener.super.onError(errorInfo);
    }
}
