/*
 * Pushes a refreshed chat token to the chat service's client. It does this only when a client
 * exists and the boolean passed with the token is true, and otherwise the token is ignored.
 */
package app.fleet2;

import com.mivaren.context.Diag;

public final class ChatTokenListener implements ChatService.TokenCallback {
    public final ChatService chatService;

    public ChatTokenListener(ChatService chatService2) {
        this.chatService = chatService2;
    }

    @Override
    public final void onToken(String str, boolean z) {
        ChatService chatService2 = this.chatService;
        if (chatService2.client != null && z) {
            Diag.d("ChatService", "chatClient UpdateToken");
            chatService2.client.updateToken(str, null);
        }
    }
}
