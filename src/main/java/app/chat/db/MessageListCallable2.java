/*
 * Loads messages with their senders for a prepared Room query inside one transaction. A first pass
 * over the cursor gathers each distinct non-null user_id into a map of empty lists, the DAO's
 * attachUsers is given that map, and a second pass builds one MessageItem per row, rebuilding the
 * message's embedded media, link preview, location and files parts from prefixed columns and
 * taking its senders list from the map. The statement is owned by this object and is never
 * released by call, so call can run repeatedly; it returns to Room's pool only in finalize.
 */
package app.chat.db;

import androidx.collection.ArrayMap;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import android.database.Cursor;

import linkpreview.LinkPreview;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageListCallable2 implements Callable<List<MessageItem>> {
  public final RoomSQLiteQuery _statement;

  // DAO whose database runs the query and whose attachUsers receives the sender map between the
  // two passes.
  public final MessageDaoImpl _this;

  public MessageListCallable2(MessageDaoImpl _this_, RoomSQLiteQuery _statement) {
    this._this = _this_;
    this._statement = _statement;
  }

  @Override
  public List<MessageItem> call() throws Exception {
    // Opened before the read so the message query and the user lookups in attachUsers run in one
    // transaction; it commits only if setTransactionSuccessful is reached.
    _this.database.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(_this.database, _statement, true, null);
      try {
        // Every column is resolved once up front, so a missing column throws here, before any row
        // is read, rather than partway through the loop.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfDialogId = CursorUtil.getColumnIndexOrThrow(_cursor, "dialog_id");
        final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
        final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "idx");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
        // Columns with a media_, link_, location_ or files_ prefix belong to the message's
        // embedded parts and are grouped into objects below.
        final int _cursorIndexOfId_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
        final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_mime_type");
        final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "media_filename");
        final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "media_size");
        final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "link_url");
        final int _cursorIndexOfReport = CursorUtil.getColumnIndexOrThrow(_cursor, "link_report");
        final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "location_lat");
        final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "location_lng");
        final int _cursorIndexOfFiles = CursorUtil.getColumnIndexOrThrow(_cursor, "files_files");
        // Collect the sender ids first so their users are loaded in one pass.
        final ArrayMap<String, ArrayList<UserEntity>> _collectionSenders = new ArrayMap<String, ArrayList<UserEntity>>();
        // Duplicate ids collapse onto one key, so a sender with 50 messages gets a single list
        // that all 50 items share.
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfSender)) {
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfSender);
            ArrayList<UserEntity> _tmpSendersCollection = _collectionSenders.getOrDefault(_tmpKey, null);
            if (_tmpSendersCollection == null) {
              _tmpSendersCollection = new ArrayList<UserEntity>();
              _collectionSenders.put(_tmpKey, _tmpSendersCollection);
            }
          }
        }
        // Rewinds to before the first row so the second moveToNext loop starts at row 0; without
        // it the loop would find no rows left.
        _cursor.moveToPosition(-1);
        // Must run between the passes: the lists handed out in the second pass are the same
        // objects held in this map, so they carry whatever attachUsers puts into them.
        _this.attachUsers(_collectionSenders);
        // Capacity is the row count, since exactly one item is added per row.
        final List<MessageItem> _result = new ArrayList<MessageItem>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final MessageEntity _tmpMessage;
          final String _tmpId;
          // A row with all seventeen columns null yields an item whose message is null; that item
          // is still added, and since its user_id is null too it gets an empty senders list.
          if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfDialogId) && _cursor.isNull(_cursorIndexOfSender) && _cursor.isNull(_cursorIndexOfText) && _cursor.isNull(_cursorIndexOfDate) && _cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfId_2) && _cursor.isNull(_cursorIndexOfMimeType) && _cursor.isNull(_cursorIndexOfFilename) && _cursor.isNull(_cursorIndexOfSize) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfReport) && _cursor.isNull(_cursorIndexOfLat) && _cursor.isNull(_cursorIndexOfLng) && _cursor.isNull(_cursorIndexOfFiles)) {
            _tmpMessage = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpDialogId;
            if (_cursor.isNull(_cursorIndexOfDialogId)) {
              _tmpDialogId = null;
            } else {
              _tmpDialogId = _cursor.getString(_cursorIndexOfDialogId);
            }
            final String _tmpSender;
            if (_cursor.isNull(_cursorIndexOfSender)) {
              _tmpSender = null;
            } else {
              _tmpSender = _cursor.getString(_cursorIndexOfSender);
            }
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final long _tmpId_1;
            _tmpId_1 = _cursor.getLong(_cursorIndexOfId_1);
            final MediaAttachment _tmpMedia;
            // Media exists when any of its four columns is non-null, so a row with only
            // media_mime_type set still gets a MediaAttachment, with a null id and filename.
            if (_cursor.isNull(_cursorIndexOfId_2) && _cursor.isNull(_cursorIndexOfMimeType) && _cursor.isNull(_cursorIndexOfFilename) && _cursor.isNull(_cursorIndexOfSize)) {
              _tmpMedia = null;
            } else {
              final String _tmpId_2;
              if (_cursor.isNull(_cursorIndexOfId_2)) {
                _tmpId_2 = null;
              } else {
                _tmpId_2 = _cursor.getString(_cursorIndexOfId_2);
              }
              final String _tmpMimeType;
              if (_cursor.isNull(_cursorIndexOfMimeType)) {
                _tmpMimeType = null;
              } else {
                _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
              }
              final String _tmpFilename;
              if (_cursor.isNull(_cursorIndexOfFilename)) {
                _tmpFilename = null;
              } else {
                _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
              }
              final long _tmpSize;
              _tmpSize = _cursor.getLong(_cursorIndexOfSize);
              _tmpMedia = new MediaAttachment(_tmpId_2,_tmpMimeType,_tmpFilename,_tmpSize);
            }
            final LinkPreview _tmpLinkPreview;
            // A link preview is built when either link column is set; report is stored as an
            // integer, and any non-zero value means true.
            if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfReport)) {
              _tmpLinkPreview = null;
            } else {
              final String _tmpUrl;
              if (_cursor.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              }
              _tmpLinkPreview = new LinkPreview(_tmpUrl);
              _tmpLinkPreview.report = _cursor.getInt(_cursorIndexOfReport) != 0;
            }
            final LocationPayload _tmpLocation;
            // Location is created when lat or lng is non-null, and both are then read as doubles.
            if (_cursor.isNull(_cursorIndexOfLat) && _cursor.isNull(_cursorIndexOfLng)) {
              _tmpLocation = null;
            } else {
              final double _tmpLat;
              _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
              final double _tmpLng;
              _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
              _tmpLocation = new LocationPayload(_tmpLat,_tmpLng);
            }
            final FilesPayload _tmpFiles;
            // A files payload exists only when files_files is non-null; it keeps the raw JSON
            // string for MessageItem to parse later.
            if (!(_cursor.isNull(_cursorIndexOfFiles))) {
              _tmpFiles = new FilesPayload();
              if (_cursor.isNull(_cursorIndexOfFiles)) {
                _tmpFiles.filesJson = null;
              } else {
                _tmpFiles.filesJson = _cursor.getString(_cursorIndexOfFiles);
              }
            }  else  {
              _tmpFiles = null;
            }
            // The constructor takes id, dialog, date, sender and idx; text goes through setText
            // and the remaining fields are assigned directly.
            _tmpMessage = new MessageEntity(_tmpId,_tmpDialogId,_tmpDate,_tmpSender,_tmpId_1);
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            _tmpMessage.setText(_tmpText);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _tmpMessage.title = _tmpTitle;
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            _tmpMessage.description = _tmpDescription;
            _tmpMessage.media = _tmpMedia;
            _tmpMessage.linkPreview = _tmpLinkPreview;
            _tmpMessage.location = _tmpLocation;
            _tmpMessage.files = _tmpFiles;
          }
          ArrayList<UserEntity> _tmpSendersCollection_1;
          final String _tmpKey_1;
          // The lookup uses the same user_id key the first pass inserted; a null user_id, or a key
          // absent from the map, falls back to a new empty list, so senders is never null.
          if (!_cursor.isNull(_cursorIndexOfSender)) {
            _tmpKey_1 = _cursor.getString(_cursorIndexOfSender);
            _tmpSendersCollection_1 = _collectionSenders.getOrDefault(_tmpKey_1, null);
          } else {
            _tmpSendersCollection_1 = null;
          }
          if(_tmpSendersCollection_1 == null) {
            _tmpSendersCollection_1 = new ArrayList<UserEntity>();
          }
          final MessageItem _item;
          _item = new MessageItem();
          _item.message = _tmpMessage;
          _item.senders = _tmpSendersCollection_1;
          _result.add(_item);
        }
        // Marked successful only after every row is mapped; an exception anywhere above skips
        // this, so endTransaction rolls the transaction back.
        _this.database.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor closes before the transaction ends, because this inner finally runs first.
        _cursor.close();
      }
    } finally {
      _this.database.endTransaction();
    }
  }

  @Override
  public final void finalize() {
    // Release waits for garbage collection because call leaves the statement bound for reuse.
    _statement.release();
  }
}
