/*
 * Room deletion adapter that removes a message row by its id. createQuery supplies the DELETE
 * statement, and bind fills its single placeholder from the entity's messageId.
 */
package app.chat.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.talvolia.messaging.db.MessagingDB;

public final class MessageDeleteAdapter extends EntityDeletionOrUpdateAdapter {
    public MessageDeleteAdapter(MessagingDB messagingDB) {
        super(messagingDB);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `MessageEntity` WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object messageEntity) {
        String messageId = ((MessageEntity) messageEntity).messageId;
        // A null id binds NULL, which matches no row.
        if (messageId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, messageId);
        }
    }
}
