/*
 * Deletes stored users that are neither in a keep set nor members of any dialog. Within one
 * transaction it loads all users and walks the list from the end, checking the keep set first and
 * then the dialog count through the dialog-user DAO.
 */
package app.chat.db;

import com.talvolia.messaging.db.MessagingDB;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class UserPruneTask implements Runnable {
    public final MessagingDB database;
    public final Set<String> keepIds;

    public UserPruneTask(MessagingDB messagingDB, HashSet<String> hashSet) {
        this.database = messagingDB;
        this.keepIds = hashSet;
    }

    @Override
    public final void run() {
        this.database.runInTransaction(() -> {
            MessagingDB messagingDB = this.database;
            List users = messagingDB.getUserDao().getAllUsers();
            int i = users.size();
            // Going from the last index down means removing the current element leaves the earlier
            // indexes unchanged; an empty list returns at once.
            while (true) {
                int index = i - 1;
                if (index < 0) {
                    return;
                }
                UserEntity user = (UserEntity) users.get(index);
                String userId = user.id;
                if (!this.keepIds.contains(userId)) {
                    // only users that no longer belong to any dialog are removed
                    if (messagingDB.getDialogUserDao().countDialogsForUser(userId) == 0) {
                        messagingDB.getUserDao().delete(user);
                        users.remove(index);
                    }
                }
                i = index;
            }
        });
    }
}
