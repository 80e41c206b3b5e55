// A working replacement for the unserved Twilio Conversations SDK's StatusListener, written from
// its callers (app/fleet2/*StatusListener, ParticipantAddListener): completion of a call with no result.
package com.twilio.conversations;

import com.twilio.util.ErrorInfo;

public interface StatusListener {

    void onSuccess();

    /** Errors are ignored unless the listener overrides this. */
    default void onError(ErrorInfo errorInfo) {
    }
}
