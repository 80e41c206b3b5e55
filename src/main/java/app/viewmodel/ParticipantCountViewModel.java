/*
 * Builds a conversation title from participant names. Setting searchQuery to a conversation id
 * makes switchMap subscribe to that conversation's users; each list they emit is filtered to the
 * other participants and joined by Dialog2.joinUserNames into participantSummary.
 */
package app.viewmodel;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import java.util.ArrayList;
import java.util.List;

import app.chat.db.Dialog2;
import app.chat.db.UserEntity;
import app.fleet2.ChatService;
import app.fleet2.ServiceFactory;

/**
 * searchQuery is the conversation id; participantSummary the joined names of its participants
 * (the messages screen's title).
 */
public final class ParticipantCountViewModel extends AndroidViewModel {
    public final MutableLiveData<String> searchQuery = new MutableLiveData<>();
    public final LiveData<String> participantSummary;
    public final ChatService chatService;

    public ParticipantCountViewModel(Application application) {
        super(application);
        chatService = (ChatService) ServiceFactory.getInstance(application).getService(26);
        // A new id replaces the previous users query, so the title belongs to the latest id set.
        participantSummary = Transformations.switchMap(searchQuery, new Function<String, LiveData<String>>() {
            @Override
            public LiveData<String> apply(String dialogId) {
                // Each emitted id, even a repeat, builds a fresh query from the dialog-user DAO.
                LiveData<List<UserEntity>> users = chatService.database.getDialogUserDao().observeUsersForDialog(dialogId);
                return Transformations.map(users, new Function<List<UserEntity>, String>() {
                    @Override
                    public String apply(List<UserEntity> list) {
                        // The other participants' names; the own user is left out of the title.
                        ArrayList<String> names = new ArrayList<>();
                        // Example: a list of yourself and two others passes two display names to
                        // joinUserNames; a list holding only yourself passes an empty list.
                        for (UserEntity user : list) {
                            if (!user.isMe) {
                                names.add(user.getDisplayName());
                            }
                        }
                        return Dialog2.joinUserNames(names);
                    }
                });
            }
        });
    }
}
