// A working replacement for the unserved Twilio Conversations SDK's Message, written from its
// callers (app/fleet2/ChatService, MessageMediaListener, MediaDownloadListener): one message of a
// conversation, as kept in memory by the Conversations replacement.
package com.twilio.conversations;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class Message {

    /** Messages are never edited here, so no update is ever reported. */
    public enum UpdateReason {}

    final Conversation.Room room;
    final String sid;
    final long index;
    final String author;
    final String body;
    final Attributes attributes;
    final Date dateCreated;
    final List<Media> media;

    Message(Conversation.Room room, String sid, long index, String author, String body, Attributes attributes,
            Date dateCreated, List<Media> media) {
        this.room = room;
        this.sid = sid;
        this.index = index;
        this.author = author;
        this.body = body;
        this.attributes = attributes;
        this.dateCreated = dateCreated;
        this.media = new ArrayList<>(media);
    }

    public String getSid() {
        return sid;
    }

    public long getMessageIndex() {
        return index;
    }

    public String getConversationSid() {
        return room.sid;
    }

    /** The conversation as its author sees it. */
    public Conversation getConversation() {
        synchronized (ConversationsClient.ROOMS) {
            return room.view(author);
        }
    }

    /** The author, or null once the author has left. */
    public Participant getParticipant() {
        synchronized (ConversationsClient.ROOMS) {
            return room.participants.get(author);
        }
    }

    public String getBody() {
        return body;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public Date getDateCreatedAsDate() {
        return dateCreated;
    }

    public List<Media> getAttachedMedia() {
        return media;
    }
}
