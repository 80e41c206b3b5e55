/*
 * A background Runnable that writes a batch of messages and their conversations' dates in one
 * transaction, so all of it is stored or none.
 */
package app.chat.db;

import com.talvolia.messaging.db.MessagingDB;

import java.util.List;

/**
 * Stores messages (replacing rows with the same id) and moves each stored conversation's last
 * message date forward to its newest message.
 */
public final class UpsertMessagesTask implements Runnable {
    public final MessagingDB database;
    public final List<MessageEntity> messages;

    public UpsertMessagesTask(MessagingDB database, List<MessageEntity> messages) {
        this.database = database;
        this.messages = messages;
    }

    @Override
    public final void run() {
        this.database.runInTransaction(() -> {
            this.database.getMessageDao().insertAll(this.messages);
            for (MessageEntity message : this.messages) {
                Dialog2 dialog = this.database.getConversationDao().getById(message.dialogId);
                // Only a later date moves the conversation. With a stored 100 and messages dated
                // 150 then 120, the first writes 150 and the second changes nothing. Messages of
                // unknown conversations are stored but update no conversation.
                if (dialog != null && message.date > dialog.lastMessageDate) {
                    dialog.lastMessageDate = message.date;
                    this.database.getConversationDao().update(dialog);
                }
            }
        });
    }
}
