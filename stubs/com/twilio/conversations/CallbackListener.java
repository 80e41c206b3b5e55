// A working replacement for the unserved Twilio Conversations SDK's CallbackListener, written from
// its callers (app/fleet2/*Callback*, *Listener): the result of an asynchronous call.
package com.twilio.conversations;

import com.twilio.util.ErrorInfo;

public interface CallbackListener<T> {

    void onSuccess(T result);

    /** Errors are ignored unless the listener overrides this. */
    default void onError(ErrorInfo errorInfo) {
    }
}
