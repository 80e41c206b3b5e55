/*
 * Carries a chat service, a chat token and a placeholder callback as a conversation callback for
 * the messaging database, and it defines no methods of its own here.
 */
package app.fleet2;

import com.talvolia.messaging.db.MessagingDB;

public final class ChatConnectListener implements MessagingDB.ConversationCallback {
    public final ChatService chatService;
    public final String chatToken;
    public final ChatService.PlaceholderCallback listener;

    public ChatConnectListener(ChatService chatService2, String str, ChatService.PlaceholderCallback listenerAdapter) {
        this.chatService = chatService2;
        this.chatToken = str;
        this.listener = listenerAdapter;
    }
}
