/*
 * Declares the Room database for chat data and exposes DAOs for dialogs, dialog users, messages,
 * users and chat queries. Like the journey database, it has a static lock, an instance slot and a
 * single-thread executor. Tasks such as MessagesLoadTask and NotificationTask take this database
 * and read their DAOs from it.
 */
package com.talvolia.messaging.db;

import androidx.room.RoomDatabase;

import app.chat.db.ChatQueries;
import app.chat.db.DialogDao;
import app.chat.db.DialogUserDao;
import app.chat.db.MessageDao;
import app.chat.db.UserDao;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class MessagingDB extends RoomDatabase {
    public static final Object lock = new Object();
    public static MessagingDB instance;
    /**
     * One core and one maximum thread with an unbounded FIFO queue: submitted tasks run strictly
     * one after another.
     */
    public final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1,
            10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public abstract DialogDao getConversationDao();
    public abstract DialogUserDao getDialogUserDao();
    public abstract MessageDao getMessageDao();
    public abstract ChatQueries getChatQueries();
    public abstract UserDao getUserDao();

    /**
     * An empty marker type. NotificationTask stores a MessagingDbAdapter under it and casts it
     * back.
     */
    public interface MessageCallback {}
    /**
     * An empty marker type. MessagesLoadTask stores a ChatConnectListener under it and casts it
     * back.
     */
    public interface ConversationCallback {}
}
