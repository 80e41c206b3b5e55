/*
 * Handles a fetched chat message. If the message has attached media, it requests the first item's
 * temporary URL and hands it to a MediaDownloadListener together with a per-conversation cache
 * path and the file name. An error, or a message with no media, resets the conversation state on
 * the chat service.
 */
package app.fleet2;

import androidx.lifecycle.MutableLiveData;
import com.twilio.conversations.CallbackListener;
import com.twilio.conversations.Media;
import com.twilio.conversations.Message;
import com.twilio.util.ErrorInfo;

import cache.DownloadProgress;

public final class MessageMediaListener implements CallbackListener {
    public final ChatService owner;
    public final String conversationSid;
    public final DownloadProgress mediaStore;
    public final MutableLiveData scope;
    public final long messageIndex;

    public MessageMediaListener(long j, MutableLiveData scope, DownloadProgress downloadProgress, ChatService chatService, String str) {
        this.owner = chatService;
        this.conversationSid = str;
        this.mediaStore = downloadProgress;
        this.scope = scope;
        this.messageIndex = j;
    }

    @Override
    public final void onError(ErrorInfo errorInfo) {
        this.owner.resetConversationState(this.conversationSid);
    }

    @Override
    public final void onSuccess(Object obj) {
        Message message = (Message) obj;
        boolean isEmpty = message.getAttachedMedia().isEmpty();
        String str = this.conversationSid;
        ChatService chatService = this.owner;
        if (isEmpty) {
            chatService.resetConversationState(str);
            return;
        }
        // Only the first attachment is downloaded; any others are ignored.
        Media media = (Media) message.getAttachedMedia().get(0);
        String filename = media.getFilename();
        // Example: with cache dir /cache and sid CH1, the path is /cache/messaging/CH1.
        String str2 = chatService.appContext.getCacheDir().getPath() + "/messaging/" + str;
        media.getTemporaryContentUrl(new MediaDownloadListener(this, str2, filename, message));
    }
}
