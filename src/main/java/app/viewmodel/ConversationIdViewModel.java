/*
 * Exposes the announcements conversation's id as LiveData, copied through a mediator from the
 * conversation DAO's observed announcement row.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import app.chat.db.Dialog2;
import app.fleet2.ChatService;
import app.fleet2.ServiceFactory;

/**
 * The id of the announcements conversation, once there is one.
 */
public final class ConversationIdViewModel extends AndroidViewModel {
    public final MediatorLiveData<String> conversationId = new MediatorLiveData<>();

    public ConversationIdViewModel(Application application) {
        super(application);
        ChatService chatService = (ChatService) ServiceFactory.getInstance(application).getService(26);
        LiveData<Dialog2> announcement = chatService.database.getConversationDao().observeAnnouncement();
        // The mediator only observes its source while conversationId itself has an active
        // observer.
        conversationId.addSource(announcement, new Observer<Dialog2>() {
            @Override
            public void onChanged(Dialog2 dialog) {
                // A null row is skipped, so the last known id stays; before any row arrives the
                // value is null.
                if (dialog != null) {
                    conversationId.setValue(dialog.id);
                }
            }
        });
    }
}
