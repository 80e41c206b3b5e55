/*
 * Receives a list of conversation messages from a Twilio Conversations callback, converts them
 * with the owning ChatService and queues an UpsertMessagesTask on the database's executor.
 */
package app.fleet2;

import app.chat.db.UpsertMessagesTask;

import com.twilio.conversations.CallbackListener;
import com.twilio.conversations.Message;

import java.util.List;

/** Stores the newest messages of a conversation in the messaging database. */
public final class ConversationListSaveListener implements CallbackListener<List<Message>> {
    public final ChatService owner;
    public final String conversationId;

    public ConversationListSaveListener(ChatService owner, String conversationId) {
        this.owner = owner;
        this.conversationId = conversationId;
    }

    @Override
    public void onSuccess(List<Message> messages) {
        // The records are built on the callback's thread; only the upsert runs on the executor, so
        // the callback returns without waiting for the write.
        owner.database.executor.execute(new UpsertMessagesTask(owner.database, owner.toMessageRecords(messages)));
    }
}
