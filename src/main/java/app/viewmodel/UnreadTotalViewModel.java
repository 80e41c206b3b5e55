/*
 * Sums the unread counts across every conversation the conversation DAO observes, recomputing the
 * total each time the sorted list emits.
 */
package app.viewmodel;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import java.util.List;

import app.chat.db.Dialog2;
import app.fleet2.ChatService;
import app.fleet2.ServiceFactory;

/**
 * The sum of the unread counts of all conversations (the Messages tab badge).
 */
public final class UnreadTotalViewModel extends AndroidViewModel {
    public final LiveData<Long> unreadTotal;

    public UnreadTotalViewModel(Application application) {
        super(application);
        ChatService chatService = (ChatService) ServiceFactory.getInstance(application).getService(26);
        LiveData<List<Dialog2>> dialogs = chatService.database.getConversationDao().observeAllSorted();
        // The map runs only while unreadTotal is observed.
        unreadTotal = Transformations.map(dialogs, new Function<List<Dialog2>, Long>() {
            @Override
            public Long apply(List<Dialog2> list) {
                // The sum is kept in a long; counts of 2, 0 and 5 give 7, and a null list gives 0.
                long total = 0;
                if (list != null) {
                    for (Dialog2 dialog : list) {
                        total += dialog.unreadCount;
                    }
                }
                return total;
            }
        });
    }
}
