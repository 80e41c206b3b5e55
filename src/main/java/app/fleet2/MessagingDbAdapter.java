package app.fleet2;

import com.talvolia.messaging.db.MessagingDB;

/**
 * MessagingDB callback that keeps the chat callback it was created with.
 */
public final class MessagingDbAdapter implements MessagingDB.MessageCallback {
    /**
     * The notification params given to the constructor are kept as the ready callback.
     */
    public final ChatService.ReadyCallback listener;

    public MessagingDbAdapter(ChatService.ReadyCallback listener) {
        super();
        this.listener = listener;
    }
}
