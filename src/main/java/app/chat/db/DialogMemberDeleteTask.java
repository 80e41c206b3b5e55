/*
 * Removes one dialog membership row when run by handing the given member entity straight to the
 * dialog-user DAO's delete, with no lookup or transaction of its own.
 */
package app.chat.db;

import com.talvolia.messaging.db.MessagingDB;

public final class DialogMemberDeleteTask implements Runnable {

    public final MessagingDB database;

    public final DialogMember dialogRef;

    public DialogMemberDeleteTask(MessagingDB messagingDB, DialogMember conversationRefEntity) {
        this.database = messagingDB;
        this.dialogRef = conversationRefEntity;
    }

    @Override
    public final void run() {
        this.database.getDialogUserDao().delete(this.dialogRef);
    }
}
