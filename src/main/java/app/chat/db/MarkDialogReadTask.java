/*
 * A background Runnable that sets a conversation's unread count to zero, reading and writing the
 * row through the conversation DAO.
 */
package app.chat.db;

import com.talvolia.messaging.db.MessagingDB;

/**
 * Clears the unread count of a stored conversation. An unknown conversation is left alone.
 */
public final class MarkDialogReadTask implements Runnable {
    public final MessagingDB database;
    public final String dialogId;

    public MarkDialogReadTask(MessagingDB database, String dialogId) {
        this.database = database;
        this.dialogId = dialogId;
    }

    @Override
    public final void run() {
        // Lookup and update run in one transaction, so the object written back is the one just
        // read; a count of 7 is stored as 0.
        this.database.runInTransaction(() -> {
            Dialog2 dialog = this.database.getConversationDao().getById(this.dialogId);
            if (dialog != null) {
                dialog.unreadCount = 0;
                this.database.getConversationDao().update(dialog);
            }
        });
    }
}
