/*
 * Saves a dialog and its members in one transaction. The dialog is updated if a row with its id
 * exists and inserted otherwise, and then the whole member list is inserted.
 */
package app.chat.db;

import com.talvolia.messaging.db.MessagingDB;

import java.util.ArrayList;
import java.util.List;

public final class DialogUpsertTask implements Runnable {

    public final Dialog2 dialog;

    public final MessagingDB database;

    public final List users;

    public DialogUpsertTask(MessagingDB database, Dialog2 dialog, ArrayList users) {
        this.database = database;
        this.dialog = dialog;
        this.users = users;
    }

    @Override
    public final void run() {
        MessagingDB messagingDB = this.database;
        List users = this.users;
        Dialog2 dialog = this.dialog;
        messagingDB.runInTransaction(() -> {
            // The existence check picks update or insert, and because it runs inside the same
            // transaction, the check and the writes commit together.
            if (messagingDB.getConversationDao().getById(dialog.id) != null) {
                messagingDB.getConversationDao().update(dialog);
            } else {
                messagingDB.getConversationDao().insert(dialog);
            }
            messagingDB.getDialogUserDao().insertAll(users);
        });
    }
}
