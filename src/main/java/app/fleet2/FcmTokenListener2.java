/*
 * Handles the finished token request: if it succeeded with a non-null token and the chat service
 * already holds a client, the token is wrapped as an FCMToken and registered with that client;
 * otherwise it only logs or does nothing.
 */
package app.fleet2;

import com.mivaren.context.Diag;
import com.twilio.conversations.ConversationsClient;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class FcmTokenListener2 implements OnCompleteListener<String> {

    public final ChatService chatService;

    public FcmTokenListener2(final ChatService chatSvc) {
        this.chatService = chatSvc;
    }

    @Override
    public void onComplete(final Task<String> task) {
        if (!task.isSuccessful() || task.getResult() == null) {
            Diag.d("ChatService", "getInstanceId failed", task.getException());
            return;
        }

        final String token = task.getResult();
        final ConversationsClient cc = this.chatService.client;
        // With no client yet, the token is dropped, not kept for later.
        if (cc != null) {
            ConversationsClient.FCMToken token2 = new ConversationsClient.FCMToken(token);
            cc.registerFCMToken(token2, null);
        }
    }
}
