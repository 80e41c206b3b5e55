package app.fleet2;

import com.mivaren.context.Diag;
import com.twilio.conversations.Conversation;
import com.twilio.conversations.ConversationsClient;

/**
 * Once the FCM token is available, unregisters it from the Twilio client,
 * removes all listeners, shuts the client down and drops the reference.
 */
public final class FcmTokenListener implements g5.e_2<String> {
    public final ChatService service;

    public FcmTokenListener(ChatService service) {
        this.service = service;
    }

    @Override
    public void onComplete(g5.j_2<String> task) {
        // Teardown runs only when both task checks pass and a client exists. Every other path
        // falls through to the log below.
        if (task.p() && task.l() != null) {
            ChatService owner = this.service;

            if (owner.client != null) {
                String token = task.l();
                ConversationsClient.FCMToken fcmToken = new ConversationsClient.FCMToken(token);

                owner.client.unregisterFCMToken(fcmToken, null);

                // Listeners are removed from each conversation before the client shuts down.
                for (Conversation conv : owner.client.getMyConversations()) {
                    conv.removeListener(owner);
                }

                owner.client.shutdown();
                owner.client.removeListener(owner);

                // A null client marks the service as disconnected, so a later call skips teardown.
                owner.client = null;
                return;
            }
        }

        // This is also reached when there is no client. If the task carries no exception, a blank
        // one is logged.
        Exception ex = task.k();
        if (ex == null) {
            ex = new Exception();
        }

        Diag.d("ChatService", "getInstanceId failed", ex);
    }
}
