/*
 * Exposes the conversation DAO's regular conversation list unchanged, plus a boolean LiveData that
 * is true when that list has at least one entry.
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
 * The regular (non-announcement) conversations, newest first, and whether there are any.
 */
public final class ParticipantsViewModel extends AndroidViewModel {
    public final LiveData<List<Dialog2>> participantList;
    public final LiveData<Boolean> hasConversations;

    public ParticipantsViewModel(Application application) {
        super(application);
        ChatService chatService = (ChatService) ServiceFactory.getInstance(application).getService(26);
        participantList = chatService.database.getConversationDao().observeRegular();
        // Both values share one source; the map observes it only while hasConversations itself is
        // observed.
        hasConversations = Transformations.map(participantList, new Function<List<Dialog2>, Boolean>() {
            @Override
            public Boolean apply(List<Dialog2> dialogs) {
                // A null list counts as empty, giving false.
                return dialogs != null && !dialogs.isEmpty();
            }
        });
    }
}
