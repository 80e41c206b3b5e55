package app.fleet2;

import app.chat.db.UserPruneTask;

import com.mivaren.context.ChatContact;
import com.mivaren.context.Diag;
import com.mivaren.context.QueryHandler;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Result of FleetManager.GetChatContacts: stored users that are no longer chat contacts (nor this
 * user) and sit in no conversation are pruned from the messaging database.
 */
public final class ActiveListHandler implements QueryHandler<ArrayList<ChatContact>> {
    public final ChatService owner;

    public ActiveListHandler(ChatService owner) {
        this.owner = owner;
    }

    @Override
    public void Result(ArrayList<ChatContact> contacts) {
        HashSet<String> keepIds = new HashSet<>();
        for (ChatContact contact : contacts) {
            keepIds.add(String.valueOf(contact.ChatId()));
        }
        keepIds.add(owner.localIdentity);
        owner.database.executor.execute(new UserPruneTask(owner.database, keepIds));
    }

    @Override
    public void OnFail(int errCode, String msg) {
        Diag.e("ChatService", "GetChatContacts KO:" + msg);
    }
}
