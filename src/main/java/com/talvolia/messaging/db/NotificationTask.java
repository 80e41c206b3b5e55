/*
 * Loads the user names of a conversation from the DialogUserDao and joins them with
 * Dialog2.joinUserNames. It passes them as the notification title to
 * TwilioNotificationReceiver.downloadSoundThenNotify. The context, sound and push message come
 * from the NotificationParams held in the adapter's listener.
 */
package com.talvolia.messaging.db;

import com.talvolia.messaging.twilio.NotificationParams;
import com.talvolia.messaging.twilio.TwilioNotificationReceiver;

import app.chat.db.Dialog2;
import app.chat.db.DialogUserDao;

import app.fleet2.MessagingDbAdapter;

import java.util.ArrayList;

public final class NotificationTask implements Runnable {
    public final MessagingDB.MessageCallback callback;
    public final String conversationSid;
    public final MessagingDB db;

    public NotificationTask(MessagingDB db, MessagingDbAdapter cb, String conversationSid) {
        this.db = db;
        this.callback = cb;
        this.conversationSid = conversationSid;
    }

    @Override
    public final void run() {
        DialogUserDao dao = db.getDialogUserDao();
        // Room query, so run this task off the main thread, for example on MessagingDB.executor.
        ArrayList<String> users = dao.getUsersForDialog(conversationSid);
        MessagingDbAdapter adapter = (MessagingDbAdapter) callback;
        String names = Dialog2.joinUserNames(users);
        // The adapter's listener must be a NotificationParams; any other listener type throws
        // ClassCastException here.
        NotificationParams params = (NotificationParams) adapter.listener;
        TwilioNotificationReceiver.downloadSoundThenNotify(params.context, params.sound, params.message, names);
    }
}
