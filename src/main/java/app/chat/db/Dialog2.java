/*
 * Holds one conversation row in memory for the chat list adapter. The readers in
 * DialogSingleCallable and DialogListCallable build it from a cursor. The unread-count and date
 * tasks change its mutable fields and write it back through the conversation DAO. getDialogName
 * picks the label the list shows.
 */
package app.chat.db;

import com.stfalcon.chatkit.commons.models.IDialog;

import app.util.SpannableUtils;

import java.util.List;

/**
 * A conversation, stored as a DialogEntity row and shown as one row of the conversations list.
 */
public final class Dialog2 implements IDialog<MessageItem> {
    public final String id;
    public final String title;
    public final boolean announcement;
    /**
     * Mutable so IncrementUnreadTask, MarkDialogReadTask and ConversationCountSaveListener can
     * change it in place before updating the row.
     */
    public int unreadCount;
    public final boolean owner;
    /**
     * Not set by the constructor: read fills it after building the object, and UpsertMessagesTask
     * only raises it.
     */
    public long lastMessageDate;
    /** The other participants' names, read with the list for a conversation without a title. */
    public String participantNames;

    public Dialog2(String id, String title, boolean announcement, int unreadCount, boolean owner) {
        this.id = id;
        this.title = title;
        this.announcement = announcement;
        this.unreadCount = unreadCount;
        this.owner = owner;
    }

    /**
     * The participants' names joined for a notification title, e.g. "Ann, Bob".
     */
    public static String joinUserNames(List<String> users) {
        return String.join(", ", users);
    }

    /**
     * No photo: the list shows its placeholder.
     */
    @Override
    public String getDialogPhoto() {
        return null;
    }

    @Override
    public String getDialogName() {
        // A null or empty title falls back to participantNames, which stays null unless
        // DialogListCallable filled it, as for an object read by DialogSingleCallable.
        return SpannableUtils.isNullOrEmpty(title) ? participantNames : title;
    }

    /**
     * The row shows no message text; only the date and unread count come from the entity.
     */
    @Override
    public MessageItem getLastMessage() {
        return null;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }
}
