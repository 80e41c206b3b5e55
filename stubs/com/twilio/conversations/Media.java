// A working replacement for the unserved Twilio Conversations SDK's Media, written from its callers
// (app/fleet2/ChatService, MessageMediaListener): a file attached to a message. Its bytes are kept in
// memory; the temporary content URL is a file: URL to a copy in the app's cache directory.
package com.twilio.conversations;

import android.net.Uri;

import com.twilio.util.ErrorInfo;
import com.twilio.util.ErrorReason;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class Media {

    final String sid;
    final String contentType;
    final String filename;
    final byte[] bytes;

    Media(String sid, String contentType, String filename, byte[] bytes) {
        this.sid = sid;
        this.contentType = contentType;
        this.filename = filename;
        this.bytes = bytes;
    }

    public String getSid() {
        return sid;
    }

    public String getContentType() {
        return contentType;
    }

    public String getFilename() {
        return filename;
    }

    public long getSize() {
        return bytes.length;
    }

    /**
     * Unlike the SDK, which asks its backend for a short-lived remote link, this writes the kept
     * bytes to the cache on every call and returns a file: URL.
     */
    public void getTemporaryContentUrl(CallbackListener<String> listener) {
        File file = new File(new File(ConversationsClient.context.getCacheDir(), "twilio-media"), sid);
        try {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
        } catch (IOException e) {
            ConversationsClient.fail(listener, new ErrorInfo(ErrorReason.Unknown, 0, 0, e.toString()));
            return;
        }
        ConversationsClient.succeed(listener, Uri.fromFile(file).toString());
    }
}
