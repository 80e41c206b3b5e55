/*
 * Holds the chat service and the user list LiveData from its user DAO's getDeleteAllQuery, for
 * choosing conversation participants.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

import app.chat.db.UserEntity;
import app.fleet2.ChatService;
import app.fleet2.ServiceFactory;

/**
 * The contacts one can start a conversation with (chat users other than oneself and bots).
 */
public final class ConversationMembersViewModel extends AndroidViewModel {
    public final ChatService chatService;
    public final LiveData<List<UserEntity>> participants;

    public ConversationMembersViewModel(Application application) {
        super(application);
        chatService = (ChatService) ServiceFactory.getInstance(application).getService(26);
        participants = chatService.database.getUserDao().getDeleteAllQuery();
    }

    /**
     * Result of creating a conversation: onConversationReady gets the new conversation's sid,
     * onFailure any failure; NewConversationCallback reports through it.
     */
    public interface ParticipantsCallback {
        void onConversationReady(String sid);

        void onFailure();
    }
}
