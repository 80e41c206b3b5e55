/*
 * Adds one dialog membership row when run, first making sure the member's user row exists. Both
 * steps run inside a single Room transaction, so the user insert and the member insert commit or
 * roll back together.
 */
package app.chat.db;

import com.talvolia.messaging.db.MessagingDB;

public final class DialogMemberAddTask implements Runnable {

    public final MessagingDB database;

    public final DialogMember dialogRef;

    public DialogMemberAddTask(MessagingDB messagingDB, DialogMember conversationRefEntity) {
        this.database = messagingDB;
        this.dialogRef = conversationRefEntity;
    }

    @Override
    public final void run() {
        this.database.runInTransaction(() -> {
            String userId = this.dialogRef.userId;
            // a placeholder user is stored so the member row has a user to point to
            if (this.database.getUserDao().getById(userId) == null) {
                this.database.getUserDao().insert(new UserEntity(userId, null, false, false, false));
            }
            this.database.getDialogUserDao().insert(this.dialogRef);
        });
    }
}
