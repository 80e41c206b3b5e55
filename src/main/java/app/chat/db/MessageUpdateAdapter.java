/*
 * Room update adapter that rewrites every column of an existing message row, found by its id. It
 * uses the same seventeen columns, order and null handling as MessageInsertAdapter, plus an
 * eighteenth placeholder for the WHERE clause. UPDATE OR ABORT makes a constraint violation abort
 * the statement and undo its changes instead of replacing rows.
 */
package app.chat.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.talvolia.messaging.db.MessagingDB;
import linkpreview.LinkPreview;

public final class MessageUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    public MessageUpdateAdapter(MessagingDB messagingDB) {
        super(messagingDB);
    }

    @Override
    public final String createQuery() {
        // The id set at placeholder 1 and the id matched at placeholder 18 both come from
        // messageId, so the row's id is rewritten to the value it already has.
        return "UPDATE OR ABORT `MessageEntity` SET `id` = ?,`dialog_id` = ?,`user_id` = ?,`text` = ?,`date` = ?,`idx` = ?,`title` = ?,`description` = ?,`media_id` = ?,`media_mime_type` = ?,`media_filename` = ?,`media_size` = ?,`link_url` = ?,`link_report` = ?,`location_lat` = ?,`location_lng` = ?,`files_files` = ? WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object messageEntity2) {
        MessageEntity messageEntity = (MessageEntity) messageEntity2;
        // Read once here because it feeds both the first placeholder and the WHERE placeholder at
        // the end.
        String messageId = messageEntity.messageId;
        if (messageId == null) {
        	statement.bindNull(1);
        } else {
        	statement.bindString(1, messageId);
        }
        String dialogId = messageEntity.dialogId;
        if (dialogId == null) {
        	statement.bindNull(2);
        } else {
        	statement.bindString(2, dialogId);
        }
        String userId = messageEntity.userId;
        if (userId == null) {
        	statement.bindNull(3);
        } else {
        	statement.bindString(3, userId);
        }
        String text = messageEntity.text;
        if (text == null) {
        	statement.bindNull(4);
        } else {
        	statement.bindString(4, text);
        }
        // date and index are bound as integers with no null case.
        statement.bindLong(5, messageEntity.date);
        statement.bindLong(6, messageEntity.index);
        String title = messageEntity.title;
        if (title == null) {
        	statement.bindNull(7);
        } else {
        	statement.bindString(7, title);
        }
        String description = messageEntity.description;
        if (description == null) {
        	statement.bindNull(8);
        } else {
        	statement.bindString(8, description);
        }
        MediaAttachment mediaAttachment = messageEntity.media;
        // A null media object clears all four media columns; otherwise each field is bound on its
        // own, and size is always numeric.
        if (mediaAttachment != null) {
            String mediaId = mediaAttachment.id;
            if (mediaId == null) {
            	statement.bindNull(9);
            } else {
            	statement.bindString(9, mediaId);
            }
            String mimeType = mediaAttachment.mimeType;
            if (mimeType == null) {
            	statement.bindNull(10);
            } else {
            	statement.bindString(10, mimeType);
            }
            String filename = mediaAttachment.filename;
            if (filename == null) {
            	statement.bindNull(11);
            } else {
            	statement.bindString(11, filename);
            }
            statement.bindLong(12, mediaAttachment.size);
        } else {
        	statement.bindNull(9);
        	statement.bindNull(10);
        	statement.bindNull(11);
        	statement.bindNull(12);
        }
        LinkPreview linkPreview = messageEntity.linkPreview;
        if (linkPreview != null) {
            String linkUrl = (String) linkPreview.url;
            if (linkUrl == null) {
            	statement.bindNull(13);
            } else {
            	statement.bindString(13, linkUrl);
            }
            // The report flag is written as 1 or 0.
            statement.bindLong(14, linkPreview.report ? 1 : 0);
        } else {
        	statement.bindNull(13);
        	statement.bindNull(14);
        }
        LocationPayload locationPayload = messageEntity.location;
        // The coordinates go into two REAL columns, and both are NULL when there is no location.
        if (locationPayload != null) {
        	statement.bindDouble(15, locationPayload.lat);
        	statement.bindDouble(16, locationPayload.lng);
        } else {
        	statement.bindNull(15);
        	statement.bindNull(16);
        }
        FilesPayload filesPayload = messageEntity.files;
        // A null payload and a payload with null JSON both clear files_files.
        if (filesPayload != null) {
            String filesJson = filesPayload.filesJson;
            if (filesJson == null) {
            	statement.bindNull(17);
            } else {
            	statement.bindString(17, filesJson);
            }
        } else {
        	statement.bindNull(17);
        }
        // WHERE `id` = ?
        if (messageId == null) {
        	// A null id binds NULL to the WHERE clause, and id = NULL matches no row, so nothing
        	// is updated.
        	statement.bindNull(18);
        } else {
        	statement.bindString(18, messageId);
        }
    }
}
