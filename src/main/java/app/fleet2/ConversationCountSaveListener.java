/*
 * Writes a count received from the conversations library into the stored conversation. The
 * callback moves the work to the database executor. There, a transaction reads the row, replaces
 * its unread count and updates it.
 */
package app.fleet2;

import app.chat.db.Dialog2;

import com.twilio.conversations.CallbackListener;

/**
 * Stores a conversation's unread count as received (the unread count, or the whole message count
 * when nothing was read yet). An unknown conversation is left alone.
 */
public final class ConversationCountSaveListener implements CallbackListener<Long> {
    public final ChatService owner;
    public final String conversationId;

    public ConversationCountSaveListener(ChatService owner, String conversationId) {
        this.owner = owner;
        this.conversationId = conversationId;
    }

    @Override
    public void onSuccess(final Long count) {
        // The callback thread does no database work; the executor runs it later.
        owner.database.executor.execute(new Runnable() {
            @Override
            public void run() {
                owner.database.runInTransaction(new Runnable() {
                    @Override
                    public void run() {
                        Dialog2 dialog = owner.database.getConversationDao().getById(conversationId);
                        // A null count writes nothing; otherwise a count of 12, for example,
                        // replaces the stored count whatever it was.
                        if (dialog != null && count != null) {
                            dialog.unreadCount = count.intValue();
                            owner.database.getConversationDao().update(dialog);
                        }
                    }
                });
            }
        });
    }
}
