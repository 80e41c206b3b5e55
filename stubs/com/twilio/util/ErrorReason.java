// A working replacement for the unserved Twilio SDK's com.twilio.util.ErrorReason, written from its
// callers: why an ErrorInfo was raised.
package com.twilio.util;

public enum ErrorReason {
    Unknown,
    TokenExpired,
    NotFound
}
