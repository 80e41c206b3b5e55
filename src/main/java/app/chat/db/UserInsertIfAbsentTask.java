/*
 * Inserts a user only when no user with the same id is stored yet, leaving an existing row
 * untouched. The lookup and the insert are two separate DAO calls made in that order.
 */
package app.chat.db;

import com.talvolia.messaging.db.MessagingDB;

public final class UserInsertIfAbsentTask implements Runnable {

    public final MessagingDB database;

    public final UserEntity user;

    public UserInsertIfAbsentTask(MessagingDB database, UserEntity userEntity) {
        this.database = database;
        this.user = userEntity;
    }

    @Override
    public final void run() {
        MessagingDB messagingDB = this.database;
        UserDao userDao = messagingDB.getUserDao();
        UserEntity userEntity = this.user;
        if (userDao.getById(userEntity.id) == null) {
            messagingDB.getUserDao().insert(userEntity);
        }
    }
}
