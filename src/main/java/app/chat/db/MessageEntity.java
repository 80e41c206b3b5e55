/*
 * In-memory form of one chat message. Identity, dialog, author, date and index are fixed at
 * construction, while text and the optional payloads are set afterwards.
 */
package app.chat.db;

import android.util.Patterns;

import app.util.SpannableUtils;
import linkpreview.LinkPreview;

public final class MessageEntity {
    public final String dialogId;
    public LocationPayload location; public final String messageId; public final String userId;
    public String text; public String title; public String description; public MediaAttachment media; public LinkPreview linkPreview;
    public final long date, index; public FilesPayload files;
    public MessageEntity(String messageId, String dialogId, long date, String userId, long index) {
        this.messageId = messageId;
        this.dialogId = dialogId;
        this.userId = userId;
        this.date = date;
        this.index = index;
    }
    public final void setText(String str) {
        this.text = str;
        // Text that SpannableUtils.isNullOrEmpty accepts returns early, as does a message that
        // already has a preview, so an existing preview is never replaced.
        if (SpannableUtils.isNullOrEmpty(str) || linkPreview != null) {
            return;
        }
        // a message that is just a URL gets a link preview
        if (Patterns.WEB_URL.matcher(str).matches()) {
            linkPreview = new LinkPreview(str);
        }
    }
    public String getCacheKey() {
        // The key joins dialog id and index; for example, dialog "d1" at index 42 gives "d1_42".
        return dialogId + "_" + index;
    }
}
