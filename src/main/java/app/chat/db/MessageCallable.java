/*
 * Callable that loads a single message item from a query. Inside one transaction it reads the
 * cursor twice. The first pass collects each distinct user_id into a map of empty lists and passes
 * that map to the DAO's attachUsers. The second turns the first row into a MessageEntity with its
 * media, link, location and files parts. The list left in the map under that row's user id becomes
 * the item's senders. The query is kept for repeated calls and released only when the callable is
 * finalized.
 */
package app.chat.db;

import androidx.collection.ArrayMap;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import linkpreview.LinkPreview;

public final class MessageCallable implements Callable {
    public final MessageDaoImpl dao;
    public final RoomSQLiteQuery query;

    public MessageCallable(MessageDaoImpl messageDaoImpl, RoomSQLiteQuery query) {
        this.dao = messageDaoImpl;
        this.query = query;
    }

    @Override
    public final Object call() {
        MessageItem messageItem;
        MessageDaoImpl messageDaoImpl = this.dao;
        RoomDatabase database = messageDaoImpl.database;
        // The transaction spans the message query and the attachUsers call, so both reads run
        // against one database state.
        database.beginTransaction();
        try {
            Cursor cursor = DBUtil.query(database, this.query, true, null);
            try {
                // Each lookup throws if the result lacks that column, so the query must select all
                // seventeen message columns.
                int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int dialogIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dialog_id");
                int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
                int textIndex = CursorUtil.getColumnIndexOrThrow(cursor, "text");
                int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date");
                int idxIndex = CursorUtil.getColumnIndexOrThrow(cursor, "idx");
                int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                int mediaIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_id");
                int mediaMimeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_mime_type");
                int mediaFilenameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_filename");
                int mediaSizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_size");
                int linkUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "link_url");
                int linkReportIndex = CursorUtil.getColumnIndexOrThrow(cursor, "link_report");
                int locationLatIndex = CursorUtil.getColumnIndexOrThrow(cursor, "location_lat");
                int locationLngIndex = CursorUtil.getColumnIndexOrThrow(cursor, "location_lng");
                int filesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "files_files");
                // First pass collects the user ids so the related users are loaded in one batch.
                ArrayMap arrayMapCache = new ArrayMap();
                while (cursor.moveToNext()) {
                    if (!cursor.isNull(userIdIndex)) {
                        String userId = cursor.getString(userIdIndex);
                        // A user id seen on several rows gets only one list, so the map holds each
                        // distinct id once; rows with a null user_id add nothing.
                        if (((ArrayList) arrayMapCache.getOrDefault(userId, null)) == null) {
                            arrayMapCache.put(userId, new ArrayList());
                        }
                    }
                }
                // Puts the cursor back before the first row once the scan is done.
                cursor.moveToPosition(-1);
                // The senders are read from this same map after attachUsers returns, so whatever
                // it leaves under each user id becomes that row's senders.
                messageDaoImpl.attachUsers(arrayMapCache);
                // Only the first row is used. An empty result makes call return null, and any
                // further rows are ignored.
                if (cursor.moveToFirst()) {
                    MessageEntity messageEntity;
                    // A row whose seventeen columns are all NULL yields a null message, but an
                    // item is still built around it.
                    if (cursor.isNull(idIndex) && cursor.isNull(dialogIdIndex) && cursor.isNull(userIdIndex) && cursor.isNull(textIndex)
                            && cursor.isNull(dateIndex) && cursor.isNull(idxIndex) && cursor.isNull(titleIndex) && cursor.isNull(descriptionIndex)
                            && cursor.isNull(mediaIdIndex) && cursor.isNull(mediaMimeTypeIndex) && cursor.isNull(mediaFilenameIndex)
                            && cursor.isNull(mediaSizeIndex) && cursor.isNull(linkUrlIndex) && cursor.isNull(linkReportIndex)
                            && cursor.isNull(locationLatIndex) && cursor.isNull(locationLngIndex) && cursor.isNull(filesIndex)) {
                        messageEntity = null;
                    } else {
                        String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                        String dialogId = cursor.isNull(dialogIdIndex) ? null : cursor.getString(dialogIdIndex);
                        String userId = cursor.isNull(userIdIndex) ? null : cursor.getString(userIdIndex);
                        long date = cursor.getLong(dateIndex);
                        long idx = cursor.getLong(idxIndex);
                        MediaAttachment mediaAttachment;
                        // Media stays null only when all four media columns are NULL. A row with
                        // only media_filename set still gets a MediaAttachment whose id and MIME
                        // type are null.
                        if (cursor.isNull(mediaIdIndex) && cursor.isNull(mediaMimeTypeIndex) && cursor.isNull(mediaFilenameIndex) && cursor.isNull(mediaSizeIndex)) {
                            mediaAttachment = null;
                        } else {
                            mediaAttachment = new MediaAttachment(cursor.isNull(mediaIdIndex) ? null : cursor.getString(mediaIdIndex), cursor.isNull(mediaMimeTypeIndex) ? null : cursor.getString(mediaMimeTypeIndex), cursor.isNull(mediaFilenameIndex) ? null : cursor.getString(mediaFilenameIndex), cursor.getLong(mediaSizeIndex));
                        }
                        LinkPreview linkPreview;
                        // A link preview exists if either link column is set. link_report is an
                        // integer flag, and any nonzero value is read as true.
                        if (cursor.isNull(linkUrlIndex) && cursor.isNull(linkReportIndex)) {
                            linkPreview = null;
                        } else {
                            linkPreview = new LinkPreview(cursor.isNull(linkUrlIndex) ? null : cursor.getString(linkUrlIndex));
                            linkPreview.report = cursor.getInt(linkReportIndex) != 0;
                        }
                        LocationPayload locationPayload;
                        // Location is null only when both coordinates are NULL; otherwise both are
                        // read as doubles.
                        if (cursor.isNull(locationLatIndex) && cursor.isNull(locationLngIndex)) {
                            locationPayload = null;
                        } else {
                            locationPayload = new LocationPayload(cursor.getDouble(locationLatIndex), cursor.getDouble(locationLngIndex));
                        }
                        FilesPayload filesPayload;
                        // files_files holds the files data as one string, which is copied into
                        // filesJson whenever it is not NULL.
                        if (!cursor.isNull(filesIndex)) {
                            filesPayload = new FilesPayload();
                            filesPayload.filesJson = cursor.isNull(filesIndex) ? null : cursor.getString(filesIndex);
                        } else {
                            filesPayload = null;
                        }
                        // The constructor takes date before userId, unlike the column order. Text,
                        // title, description and the embedded parts are set afterwards.
                        messageEntity = new MessageEntity(id, dialogId, date, userId, idx);
                        messageEntity.setText(cursor.isNull(textIndex) ? null : cursor.getString(textIndex));
                        messageEntity.title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                        messageEntity.description = cursor.isNull(descriptionIndex) ? null : cursor.getString(descriptionIndex);
                        messageEntity.media = mediaAttachment;
                        messageEntity.linkPreview = linkPreview;
                        messageEntity.location = locationPayload;
                        messageEntity.files = filesPayload;
                    }
                    // Example: a row whose user_id is NULL, or whose id is absent from the map,
                    // gets a new empty list, so senders is never null.
                    ArrayList senders = cursor.isNull(userIdIndex) ? null : (ArrayList) arrayMapCache.getOrDefault(cursor.getString(userIdIndex), null);
                    if (senders == null) {
                        senders = new ArrayList();
                    }
                    messageItem = new MessageItem();
                    messageItem.message = messageEntity;
                    messageItem.senders = senders;
                } else {
                    messageItem = null;
                }
                // Marked successful only after the item is built; an exception skips this, and
                // endTransaction then ends without committing.
                database.setTransactionSuccessful();
                return messageItem;
            } finally {
                // The cursor is closed, but the query is not released, since the callable may be
                // called again with it.
                cursor.close();
            }
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final void finalize() {
        // Releases the query only when the callable is garbage collected, returning it to Room's
        // shared pool.
        this.query.release();
    }
}
