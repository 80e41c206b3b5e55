/*
 * Feeds one message row: setSource publishes the message's sender and, when the message has media,
 * the file the ChatService has cached for that media id.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.io.File;

import app.chat.db.MessageItem;
import app.fleet2.ChatService;
import app.fleet2.ServiceFactory;
import app.chat.db.UserEntity;

/**
 * One per message row: the sender of the bound message and its media file from the chat cache.
 */
public final class MediaFileViewModel extends AndroidViewModel {
    public final MutableLiveData<UserEntity> sender = new MutableLiveData<>();
    public final MutableLiveData<File> file = new MutableLiveData<>();
    public final ChatService chatService;

    public MediaFileViewModel(Application application) {
        super(application);
        chatService = (ChatService) ServiceFactory.getInstance(application).getService(26);
    }

    /**
     * message and its inner message must be non-null, since both are dereferenced.
     */
    public final void setSource(MessageItem message) {
        sender.setValue(message.getSender());
        if (message.message.media != null) {
            File cached = chatService.getCachedFile(message.message.media.id);
            if (cached != null) {
                file.setValue(cached);
            } else {
                // Both fallbacks publish null rather than leaving the value alone, so a row bound
                // to a new message never shows the previous message's file.
                file.setValue(null);
            }
        } else {
            file.setValue(null);
        }
    }
}
