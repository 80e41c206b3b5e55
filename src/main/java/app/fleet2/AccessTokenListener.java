/*
 * Receives the outcome of an access-token request for ChatService. On success the token content is
 * used to create a ConversationsClient with the service's clientProperties, and a
 * ChatClientListener finishes the setup. On failure every queued cleanup task on the service is
 * run and the queue is emptied, so later callers find no stale tasks.
 */
package app.fleet2;

import android.content.Context;

import com.mivaren.context.Diag;
import com.twilio.conversations.ConversationsClient;

import java.util.Iterator;

/**
 * Callback for the access token request; creates the Twilio client on success.
 */
public final class AccessTokenListener implements ChatService.TokenCallback {
    public final ChatService service;
    public final Context context;

    public AccessTokenListener(ChatService service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public void onToken(String content, boolean succeeded) {
        ChatService owner = this.service;

        if (succeeded) {
            Diag.d("ChatService", "getAccessToken onSuccess");
            ConversationsClient.setLogLevel(ConversationsClient.LogLevel.WARN);

            ConversationsClient.create(
                    this.context.getApplicationContext(),
                    content,
                    owner.clientProperties,
                    new ChatClientListener(this)
            );
        } else {
            Diag.d("ChatService", "getAccessToken onError");
            // Null entries are skipped, and the queue is cleared only after all tasks ran, so a
            // task that throws leaves the queue intact.
            Iterator<ChatService.Cleanable> it = owner.cleanupTasks.iterator();
            while (it.hasNext()) {
                ChatService.Cleanable task = (ChatService.Cleanable) it.next();
                if (task != null) {
                    task.cleanup();
                }
            }
            owner.cleanupTasks.clear();
        }
    }
}
