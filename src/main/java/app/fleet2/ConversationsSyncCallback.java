/*
 * Handles the result of fetching conversation messages. On success it converts the list to message
 * records through the owner's ChatService and queues an UpsertMessagesTask on the messaging
 * database executor, so the write runs there rather than on the calling thread. Both outcomes then
 * clear the loading flag on the ConversationEventListener reached through the owner's listener,
 * when that chain is present.
 */
package app.fleet2;

import com.talvolia.messaging.db.MessagingDB;
import com.twilio.conversations.CallbackListener;
import com.twilio.util.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

import app.chat.db.UpsertMessagesTask;
import app.viewmodel.ListenerAdapter;
import conversations.ConversationEventListener;

public final class ConversationsSyncCallback implements CallbackListener {
    public final ChatConnectListener owner;

    public ConversationsSyncCallback(ChatConnectListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(ErrorInfo errorInfo) {
        ChatService.PlaceholderCallback generateChatTokenCallback = this.owner.listener;
        // The listener and its inner callback may each be null; the flag is cleared only when both
        // exist. The casts expect a ListenerAdapter wrapping a ConversationEventListener.
        if (generateChatTokenCallback != null && ((ListenerAdapter) generateChatTokenCallback).callback != null) {
            ((ConversationEventListener) ((ListenerAdapter) generateChatTokenCallback).callback).owner.loading = false;
        }
    }

    @Override
    public final void onSuccess(Object result) {
        List list = (List) result;
        list.size();
        ChatConnectListener owner = this.owner;
        ArrayList messageRecords = owner.chatService.toMessageRecords(list);
        MessagingDB messagingDB = owner.chatService.database;
        messagingDB.executor.execute(new UpsertMessagesTask(messagingDB, messageRecords));
        ChatService.PlaceholderCallback generateChatTokenCallback = owner.listener;
        // The loading flag is cleared once the upsert is queued, not when it finishes, so it can
        // drop before the records reach the database.
        if (generateChatTokenCallback != null && ((ListenerAdapter) generateChatTokenCallback).callback != null) {
            ((ConversationEventListener) ((ListenerAdapter) generateChatTokenCallback).callback).owner.loading = false;
        }
    }
}
