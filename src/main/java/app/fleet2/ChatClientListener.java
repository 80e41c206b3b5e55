/*
 * Finishes ChatService setup once ConversationsClient creation succeeds. The new client is stored
 * on the service and the service is registered as its listener, and then the service's queued
 * cleanup tasks are run and the queue is cleared. It is created by AccessTokenListener and reaches
 * the service through that owner.
 */
package app.fleet2;

import com.mivaren.context.Diag;
import com.twilio.conversations.CallbackListener;
import com.twilio.conversations.ConversationsClient;
import com.twilio.util.ErrorInfo;

import java.util.Iterator;

/**
 * Callback for Twilio ChatClient.create() completion.
 */
public final class ChatClientListener implements CallbackListener<ConversationsClient> {
    public final AccessTokenListener owner;

    public ChatClientListener(AccessTokenListener owner) {
        this.owner = owner;
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        // Errors go to the CallbackListener default handling; the cleanup queue is left untouched
        // here.
        CallbackListener.super.onError(errorInfo);
    }

    @Override
    public void onSuccess(final ConversationsClient newClient) {
        Diag.d("ChatService", "ChatClient.create onSuccess");
        ChatService owner = this.owner.service;
        owner.client = newClient;
        newClient.addListener(owner);

        ChatService owner2 = this.owner.service;
        Iterator<ChatService.Cleanable> it = (Iterator) owner2.cleanupTasks.iterator();
        while (it.hasNext()) {
            ChatService.Cleanable task = (ChatService.Cleanable) it.next();
            if (task != null) {
                task.cleanup();
            }
        }
        owner2.cleanupTasks.clear();
    }
}
