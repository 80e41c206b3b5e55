// A working replacement for the unserved Twilio Conversations SDK's MediaUploadListener, written
// from its caller app/fleet2/MediaUploadProgressListener: progress of one media upload.
package com.twilio.conversations;

import com.twilio.util.ErrorInfo;

public interface MediaUploadListener {

    void onStarted();

    void onProgress(long bytesSent);

    void onCompleted(String mediaSid);

    void onFailed(ErrorInfo errorInfo);
}
