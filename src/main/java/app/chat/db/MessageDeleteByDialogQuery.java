/*
 * Shared Room statement that deletes all messages of one dialog; callers bind the dialog id to its
 * one placeholder and then acquire and release it.
 */
package app.chat.db;

import androidx.room.SharedSQLiteStatement;
import com.talvolia.messaging.db.MessagingDB;

public final class MessageDeleteByDialogQuery extends SharedSQLiteStatement {
    public MessageDeleteByDialogQuery(MessagingDB messagingDB) {
        super(messagingDB);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM MessageEntity WHERE dialog_id=?";
    }
}
