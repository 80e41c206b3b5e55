/*
 * Listener handed to setAllMessagesRead: a successful result is ignored, and errors go to the
 * interface's default onError handling.
 */
package app.fleet2;

import com.twilio.conversations.CallbackListener;
import com.twilio.util.ErrorInfo;

public final class AllMessagesReadCallback implements CallbackListener<Long> {

    @Override
    public final void onError(ErrorInfo errorInfo) {

        CallbackListener.super.onError(errorInfo);
    }

    @Override
    public final void onSuccess(Long aLong) {

    }
}
