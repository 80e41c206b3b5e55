// A working replacement for the unserved Twilio Conversations SDK's CancellationToken, written from
// its callers (app/callbacks/DispatchCallback): cancels a pending send.
package com.twilio.conversations;

public interface CancellationToken {

    void cancel();
}
