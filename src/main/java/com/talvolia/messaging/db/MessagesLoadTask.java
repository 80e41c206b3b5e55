/*
 * Reads the stored index for a conversation and looks up the live conversation through the
 * listener it was given. It then asks that conversation for up to 20 messages before that index
 * and hands them to a ConversationsSyncCallback. When no conversation is found, it only clears the
 * owning screen's loading flag.
 */
package com.talvolia.messaging.db;

import com.twilio.conversations.Conversation;

import app.fleet2.ChatConnectListener;
import app.fleet2.ConversationsSyncCallback;

import app.chat.db.MessageDao;


import app.viewmodel.ListenerAdapter;
import conversations.ConversationEventListener;

/**
 * Loads the page of messages preceding the oldest stored message of a conversation.
 */
public final class MessagesLoadTask implements Runnable {
    public final String conversationSid;
    public final MessagingDB db;
    public final MessagingDB.ConversationCallback callback;

    public MessagesLoadTask(MessagingDB db, String conversationSid,
                            ChatConnectListener cb) {
        this.db = db;
        this.conversationSid = conversationSid;
        this.callback = cb;
    }

    @Override
    public final void run() {
        // Room query: by default, Room rejects queries on the main thread, so run this task on a
        // worker such as MessagingDB.executor.
        MessageDao msgDao = db.getMessageDao();
        long minIndex = msgDao.getFirstIndex(conversationSid);
        // The constructor only accepts a ChatConnectListener, so this cast back from the stored
        // ConversationCallback always succeeds.
        ChatConnectListener p = (ChatConnectListener) callback;
        // The conversation is found by the listener's chatToken. conversationSid only selects
        // which stored index is read.
        Conversation conv = p.chatService.findConversation(p.chatToken);
        // Results arrive asynchronously in ConversationsSyncCallback, not before run returns.
        if (conv != null) conv.getMessagesBefore(minIndex, 20, new ConversationsSyncCallback(p));
        else if (p.listener != null) {
            // No conversation to load from: clear the screen's loading flag
            ConversationEventListener view = (ConversationEventListener) ((ListenerAdapter) p.listener).callback;
            // If the adapter has no callback, there is no loading flag to clear.
            if (view != null)
                view.owner.loading = false;
        }
    }
}
