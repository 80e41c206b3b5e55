/*
 * Derives two LiveData values from the observed announcement conversation: its unread count, and
 * its latest message from a nested message query. The message query is rebuilt each time the
 * announcement row emits, so it follows the current conversation id.
 */
package app.viewmodel;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import java.util.List;

import app.chat.db.Dialog2;
import app.chat.db.MessageItem;
import app.fleet2.ChatService;
import app.fleet2.ServiceFactory;

/**
 * The announcements conversation's unread count and its newest message.
 */
public final class ConversationInfoViewModel extends AndroidViewModel {
    public final LiveData<Integer> unreadCount;
    public final LiveData<MessageItem> conversationInfo;

    public ConversationInfoViewModel(Application application) {
        super(application);
        final ChatService chatService = (ChatService) ServiceFactory.getInstance(application).getService(26);
        LiveData<Dialog2> announcement = chatService.database.getConversationDao().observeAnnouncement();
        unreadCount = Transformations.map(announcement, new Function<Dialog2, Integer>() {
            @Override
            public Integer apply(Dialog2 dialog) {
                // No announcement conversation counts as zero unread.
                return dialog == null ? 0 : dialog.unreadCount;
            }
        });
        // switchMap drops the previous message query whenever a new row arrives and subscribes to
        // the one returned here.
        conversationInfo = Transformations.switchMap(announcement, new Function<Dialog2, LiveData<MessageItem>>() {
            @Override
            public LiveData<MessageItem> apply(Dialog2 dialog) {
                if (dialog == null) {
                    // An empty LiveData never emits, so with no conversation conversationInfo
                    // keeps whatever it last held.
                    return new MutableLiveData<>();
                }
                LiveData<List<MessageItem>> messages = chatService.database.getChatQueries().observeDialog(dialog.id);
                return Transformations.map(messages, new Function<List<MessageItem>, MessageItem>() {
                    @Override
                    public MessageItem apply(List<MessageItem> items) {
                        // Takes the list's last element as the newest message; a null or empty
                        // list gives null.
                        return items == null || items.isEmpty() ? null : items.get(items.size() - 1);
                    }
                });
            }
        });
    }
}
