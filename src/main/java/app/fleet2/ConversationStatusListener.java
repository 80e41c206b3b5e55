package app.fleet2;

import com.twilio.conversations.StatusListener;
import com.twilio.util.ErrorInfo;

/**
 * A listener for the Twilio Conversations SDK that handles the results of a
 * conversation operation.
 */
public final class ConversationStatusListener implements StatusListener {
    public ConversationStatusListener() {
    }

    /**
     * Success needs no handling.
     */
    @Override
    public final void onSuccess() {
    }

    /**
     * Only errors are forwarded.
     */
    @Override
    public final void onError(ErrorInfo info) {
        StatusListener.super.onError(info);
    }
}
