/*
 * Holds two boolean LiveData flags for the conversations screen: one derived from the user DAO's
 * getDeleteAllQuery list, one simply settable.
 */
package app.viewmodel;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import java.util.List;

import app.chat.db.UserEntity;
import app.fleet2.ChatService;
import app.fleet2.ServiceFactory;

/**
 * presenceState: true once there are contacts to start a conversation with (the header's add
 * button). typingState: true when the conversation lists can be shown.
 */
public final class ConversationStateViewModel extends AndroidViewModel {
    public final LiveData<Boolean> presenceState;
    /**
     * Starts true; this class never writes it again, so any change comes from outside.
     */
    public final MutableLiveData<Boolean> typingState = new MutableLiveData<>(true);

    public ConversationStateViewModel(Application application) {
        super(application);
        ChatService chatService = (ChatService) ServiceFactory.getInstance(application).getService(26);
        LiveData<List<UserEntity>> contacts = chatService.database.getUserDao().getDeleteAllQuery();
        // The map observes the user query only while presenceState has an active observer.
        presenceState = Transformations.map(contacts, new Function<List<UserEntity>, Boolean>() {
            @Override
            public Boolean apply(List<UserEntity> users) {
                // A null or empty list gives false; one user or more gives true.
                return users != null && !users.isEmpty();
            }
        });
    }
}
