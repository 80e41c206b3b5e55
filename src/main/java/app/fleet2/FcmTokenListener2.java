package app.fleet2;

import com.mivaren.context.Diag;
import com.twilio.conversations.ConversationsClient;

import g5.e_2;
import g5.j_2;

public final class FcmTokenListener2 implements e_2<String> {

    public final ChatService chatService;

    public FcmTokenListener2(final ChatService chatSvc) {
        this.chatService = chatSvc;
    }

    @Override
    public void onComplete(final j_2<String> task) {
        // If p() is false or l() is null, the failure is logged and no token is registered.
        if (!task.p() || task.l() == null) {
            Diag.d("ChatService", "getInstanceId failed", task.k());
            return;
        }

        final String token = task.l();
        final ConversationsClient cc = this.chatService.client;
        // With no chat client yet, the token is dropped; nothing here retries.
        if (cc != null) {
            ConversationsClient.FCMToken token2 = new ConversationsClient.FCMToken(token);
            cc.registerFCMToken(token2, null);
        }
    }
}
