// A working replacement for the unserved Twilio SDK's com.twilio.util.ErrorInfo, written from its
// callers: the error handed to the Conversations replacement's listeners.
package com.twilio.util;

public final class ErrorInfo {

    public final ErrorReason reason;
    public final int status;
    public final int code;
    public final String message;

    public ErrorInfo(ErrorReason reason, int status, int code, String message) {
        this.reason = reason;
        this.status = status;
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ErrorInfo(reason=" + reason + ", status=" + status + ", code=" + code + ", message=" + message + ")";
    }
}
