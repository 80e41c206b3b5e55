/*
 * Serves the messages screen from the ChatService: observing a conversation's stored messages,
 * sending text, loading an older page and marking the conversation read. Send results travel from
 * the Conversation's send callback through MessageSendCallback and DialogCallbackAdapter to the
 * screen's ActionCallback; older pages travel through MessagesLoadTask, ChatConnectListener and
 * ListenerAdapter to the screen's TypingListener. Each method takes the conversation id and keeps
 * no per-conversation state between calls.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.talvolia.messaging.db.MessagesLoadTask;
import com.twilio.conversations.Conversation;

import java.util.List;

import app.chat.db.MessageItem;
import app.fleet2.ChatConnectListener;
import app.fleet2.ChatService;
import app.fleet2.MessageSendCallback;
import app.fleet2.ServiceFactory;

/**
 * The messages screen's model: a conversation's stored messages, sending, loading older pages and
 * marking the conversation read.
 */
public final class TypingIndicatorViewModel extends AndroidViewModel {
    public final ChatService chatService;

    public TypingIndicatorViewModel(Application application) {
        super(application);
        chatService = (ChatService) ServiceFactory.getInstance(application).getService(26);
    }

    public final LiveData<List<MessageItem>> getMessages(String dialogId) {
        return chatService.database.getChatQueries().observeDialog(dialogId);
    }

    /**
     * Without the conversation (client not connected yet) the send fails at once.
     */
    public final void sendMessage(String dialogId, String text, ActionCallback callback) {
        Conversation conversation = chatService.findConversation(dialogId);
        if (conversation == null) {
            callback.onFailure();
            return;
        }
        conversation.prepareMessage().setBody(text).buildAndSend(new MessageSendCallback(new DialogCallbackAdapter(callback)));
    }

    /**
     * Fetches the page before the oldest stored message; the listener's fragment clears its
     * loading flag when it is done.
     */
    public final void loadMore(String dialogId, TypingListener listener) {
        // The load task runs on the database executor, off the calling thread; loadMore itself
        // returns at once.
        chatService.database.executor.execute(new MessagesLoadTask(chatService.database, dialogId,
                new ChatConnectListener(chatService, dialogId, new ListenerAdapter(listener))));
    }

    public final void markRead(String dialogId) {
        chatService.markConversationRead(dialogId);
    }

    /**
     * The screen waiting for a load of older messages.
     */
    public interface TypingListener {
    }

    /**
     * Outcome of a send: onFailure also fires directly from sendMessage when the conversation is
     * not found.
     */
    public interface ActionCallback {
        void onFailure();

        void onSuccess();
    }
}
