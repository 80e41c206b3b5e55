/*
 * Tears down ChatService's ConversationsClient once the FCM token fetch completes. With a token
 * and a live client, the token is unregistered, and the service is detached as listener from each
 * of the user's conversations and from the client. The client is then shut down and the service's
 * client reference is set to null. In every other case, including a null client, it only logs,
 * using a placeholder exception when the task carries none.
 */
package app.fleet2;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.mivaren.context.Diag;
import com.twilio.conversations.Conversation;
import com.twilio.conversations.ConversationsClient;

/**
 * Once the FCM token is available, unregisters it from the Twilio client,
 * removes all listeners, shuts the client down and drops the reference.
 */
public final class FcmTokenListener implements OnCompleteListener<String> {
    public final ChatService service;

    public FcmTokenListener(ChatService service) {
        this.service = service;
    }

    @Override
    public void onComplete(Task<String> task) {
        if (task.isSuccessful() && task.getResult() != null) {
            ChatService owner = this.service;

            if (owner.client != null) {
                String token = task.getResult();
                ConversationsClient.FCMToken fcmToken = new ConversationsClient.FCMToken(token);

                owner.client.unregisterFCMToken(fcmToken, null);

                for (Conversation conv : owner.client.getMyConversations()) {
                    conv.removeListener(owner);
                }

                owner.client.shutdown();
                owner.client.removeListener(owner);

                owner.client = null;
                return;
            }
        }

        Exception ex = task.getException();
        if (ex == null) {
            ex = new Exception();
        }

        Diag.d("ChatService", "getInstanceId failed", ex);
    }
}
