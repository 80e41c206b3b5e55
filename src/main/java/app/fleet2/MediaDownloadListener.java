/*
 * Receives the temporary content URL of a chat message's media and starts a DownloadManager for
 * it, with a ChatDownloadListener built from this listener. A null or empty URL resets the owning
 * conversation's state instead of downloading.
 */
package app.fleet2;

import android.content.Context;

import com.twilio.conversations.CallbackListener;
import com.twilio.conversations.Message;
import com.twilio.util.ErrorInfo;

import app.util.SpannableUtils;
import download.DownloadManager;

public final class MediaDownloadListener implements CallbackListener {
    public final MessageMediaListener owner;
    public final String conversationSid;
    public final String fileName;
    public final Message message;

    public MediaDownloadListener(MessageMediaListener messageMediaListener, String str, String str2, Message message) {
        this.owner = messageMediaListener;
        // MessageMediaListener passes its messaging cache directory path here, and this value is
        // what DownloadManager receives.
        this.conversationSid = str;
        this.fileName = str2;
        this.message = message;
    }

    @Override
    public final void onError(ErrorInfo errorInfo) {
        // Errors go to the interface's default handling, and the conversation state is not reset
        // here.
        CallbackListener.super.onError(errorInfo);
    }

    @Override
    public final void onSuccess(Object obj) {
        String str = (String) obj;
        boolean isNullOrEmpty = SpannableUtils.isNullOrEmpty(str);
        MessageMediaListener messageMediaListener = this.owner;
        if (isNullOrEmpty) {
            // The reset uses the owner's conversation sid, not this listener's own field.
            messageMediaListener.owner.resetConversationState(messageMediaListener.conversationSid);
            return;
        }
        Object lock = DownloadManager.lock;
        Context context = messageMediaListener.owner.appContext;
        new DownloadManager(context, str, this.conversationSid, new ChatDownloadListener(this)).start();
    }
}
