/*
 * Converts a Status into ErrorInfo, using 0 when errorCode is null.
 */
package com.twilio.twilsock.util

import com.twilio.twilsock.client.Status
import com.twilio.util.ErrorInfo
import com.twilio.util.ErrorReason

internal fun Status.toErrorInfo(reason: ErrorReason = ErrorReason.Unknown): ErrorInfo {
    return ErrorInfo(reason, code, errorCode ?: 0, status)
}
