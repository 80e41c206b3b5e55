/*
 * An immutable value describing a message's media: id, MIME type, file name and size, with no
 * behaviour of its own.
 */
package app.chat.db;

/**
 * The first media file attached to a message.
 */
public final class MediaAttachment {
    public final String id;
    public final String mimeType;
    public final String filename;
    public final long size;

    public MediaAttachment(String id, String mimeType, String filename, long size) {
        this.id = id;
        this.mimeType = mimeType;
        this.filename = filename;
        this.size = size;
    }
}
