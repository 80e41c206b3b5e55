package app.fleet2;

import android.content.Context;

import app.callbacks2.TrackingDelegate;
import com.mivaren.context.Diag;
import com.twilio.conversations.ConversationsClient;

import java.util.ArrayList;

/**
 * Starts the chat service once, queuing the listeners of concurrent start requests; requests an
 * access token when the profile allows chat, otherwise disconnects.
 */
public final class ChatStartTask implements Runnable {

    public final ChatService chatService;
    public final Context context;
    public final ChatService.Cleanable listener;

    public ChatStartTask(ChatService chatService, TrackingDelegate listener, Context context) {
        this.chatService = chatService;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void run() {
        ChatService chatService = this.chatService;
        ConversationsClient client = chatService.client;
        // A client already exists, so there is nothing to start. The listener is cleaned up at
        // once, and a null listener is ignored.
        if (client != null) {
            ChatService.Cleanable cleanable = this.listener;
            if (cleanable != null) {
                cleanable.cleanup();
                return;
            }
            return;
        }

        ArrayList<ChatService.Cleanable> cleanupTasks = chatService.cleanupTasks;
        // A null listener is queued too and counts toward the size check below.
        cleanupTasks.add(this.listener);
        // Only the request that finds the list empty performs the start. Later requests just leave
        // their listener in the list.
        if (cleanupTasks.size() != 1) {
            return;
        }

        Diag.d("ChatService", "startInternal");
        boolean hasProfile = chatService.userProfile.hasLoginInfo();
        boolean hasAliases = chatService.signinService.canShowChat();
        boolean hasDevices = chatService.signinService.canShowAnnouncements();
        // Chat needs a signed-in account that may show chat or announcements. Otherwise the
        // service disconnects with true.
        if (hasProfile && (hasAliases || hasDevices)) {
            // The local identity is set before the token request is made.
            chatService.localIdentity = String.valueOf(chatService.userProfile.getConsumerId());
            chatService.ensureToken(new AccessTokenListener(chatService, this.context));
        } else {
            chatService.disconnect(true);
        }
    }
}
