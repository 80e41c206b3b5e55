/*
 * A Runnable for a background executor that adds one to a conversation's unread count.
 */
package app.chat.db;

import com.talvolia.messaging.db.MessagingDB;

/**
 * Counts one more unread message on a stored conversation. An unknown conversation is left alone.
 */
public final class IncrementUnreadTask implements Runnable {
    public final MessagingDB database;
    public final String dialogId;

    public IncrementUnreadTask(MessagingDB database, String dialogId) {
        this.database = database;
        this.dialogId = dialogId;
    }

    @Override
    public final void run() {
        // Read and update share one transaction, so they form one unit: a stored count of 3 is
        // written back as 4.
        this.database.runInTransaction(() -> {
            Dialog2 dialog = this.database.getConversationDao().getById(this.dialogId);
            if (dialog != null) {
                dialog.unreadCount++;
                this.database.getConversationDao().update(dialog);
            }
        });
    }
}
