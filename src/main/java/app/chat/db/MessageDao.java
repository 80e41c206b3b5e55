/*
 * Declares the message table operations that MessageDaoImpl2 implements over Room.
 */
package app.chat.db;

import java.util.List;

public interface MessageDao { void deleteByDialogId(String dialogId); Long getFirstIndex(String dialogId); void insert(MessageEntity messageEntity); void insertAll(List<MessageEntity> list); }
