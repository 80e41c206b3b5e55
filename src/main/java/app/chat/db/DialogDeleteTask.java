/*
 * Deletes one dialog by id when run: it loads the dialog through the conversation DAO and deletes
 * that loaded row.
 */
package app.chat.db;

import com.talvolia.messaging.db.MessagingDB;

public final class DialogDeleteTask implements Runnable {

    public final String dialogId;

    public final MessagingDB database;

    public DialogDeleteTask(MessagingDB database, String str) {
        this.database = database;
        this.dialogId = str;
    }

    @Override
    public final void run() {
        MessagingDB messagingDB = this.database;
        Dialog2 dialog = messagingDB.getConversationDao().getById(this.dialogId);
        // An id with no stored dialog is skipped instead of being passed to delete.
        if (dialog != null) {
            messagingDB.getConversationDao().delete(dialog);
        }
    }
}
