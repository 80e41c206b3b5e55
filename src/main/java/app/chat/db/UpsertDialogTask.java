/*
 * A background Runnable that chooses between UserDao.update and UserDao.insert by looking the id
 * up first. The lookup and the chosen write share one transaction, so they see the same state of
 * the row.
 */
package app.chat.db;

import com.talvolia.messaging.db.MessagingDB;

/**
 * Stores a chat user: updates the row with its id, or inserts it when there is none.
 */
public final class UpsertDialogTask implements Runnable {
    public final MessagingDB database;
    public final UserEntity user;

    public UpsertDialogTask(MessagingDB database, UserEntity user) {
        this.database = database;
        this.user = user;
    }

    @Override
    public final void run() {
        this.database.runInTransaction(() -> {
            UserDao userDao = this.database.getUserDao();
            if (userDao.getById(this.user.id) != null) {
                userDao.update(this.user);
            } else {
                userDao.insert(this.user);
            }
        });
    }
}
