/*
 * Deletes every stored dialog whose id is not in a keep set. Within one transaction it loads all
 * dialogs and walks the list from the end, deleting each one whose id is missing from the set.
 */
package app.chat.db;

import com.talvolia.messaging.db.MessagingDB;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class DialogPruneTask implements Runnable {
    public final MessagingDB database;
    public final Set<String> keepIds;
    public DialogPruneTask(MessagingDB database, HashSet<String> hashSet) {
        this.database = database;
        this.keepIds = hashSet;
    }
    @Override
    public final void run() {
        this.database.runInTransaction(() -> {
            List dialogs = this.database.getConversationDao().getAll();
            int i = dialogs.size();
            // Walking backwards means removing the current element never shifts the positions
            // still to be visited; an empty list returns at once.
            while (true) {
                int index = i - 1;
                if (index < 0) {
                    return;
                }
                Dialog2 conversation = (Dialog2) dialogs.get(index);
                if (!this.keepIds.contains(conversation.id)) {
                    this.database.getConversationDao().delete(conversation);
                    dialogs.remove(index);
                }
                i = index;
            }
        });
    }
}
