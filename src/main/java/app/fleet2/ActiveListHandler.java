/*
 * Takes the chat-contact list from whatever thread delivers it and passes it to the owner's
 * mainHandler; no contact is processed in this class.
 */
package app.fleet2;

import app.tasks.DispatchTask;

import com.mivaren.context.ChatContact;
import com.mivaren.context.Diag;
import com.mivaren.context.QueryHandler;

import java.util.ArrayList;

/**
 * Result of FleetManager.GetChatContacts: the contacts become stored users; stored users that are
 * no longer chat contacts and sit in no conversation are pruned from the messaging database.
 */
public final class ActiveListHandler implements QueryHandler<ArrayList<ChatContact>> {
    public final ChatService owner;

    public ActiveListHandler(ChatService owner) {
        this.owner = owner;
    }

    /**
     * The kept dispatcher's case 19 subscribes to each contact (so it is stored as a user) and
     * prunes the rest; it runs on the main thread, where the client is used.
     */
    @Override
    public void Result(ArrayList<ChatContact> contacts) {
        owner.mainHandler.post(new DispatchTask(19, this, contacts));
    }

    @Override
    public void OnFail(int errCode, String msg) {
        // A failure is only logged: stored users stay as they were and nothing is retried here.
        Diag.e("ChatService", "GetChatContacts KO:" + msg);
    }
}
