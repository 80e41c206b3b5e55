// A working replacement for the unserved ChatKit library's MessageContentType, written from its
// callers (the image message holders): a message with content other than text.
package com.stfalcon.chatkit.commons.models;

public interface MessageContentType extends IMessage {

    interface Image extends IMessage {

        String getImageUrl();
    }
}
