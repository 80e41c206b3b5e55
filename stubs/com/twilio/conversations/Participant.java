// A working replacement for the unserved Twilio Conversations SDK's Participant, written from its
// callers (app/fleet2/ChatService, conversations/ConversationCreatorFragment): one identity taking
// part in a conversation, as kept in memory by the Conversations replacement.
package com.twilio.conversations;

import org.json.JSONObject;

public final class Participant {

    public enum UpdateReason { LAST_READ_MESSAGE_INDEX }

    final Conversation.Room room;
    final String identity;
    final Attributes attributes;
    Long lastReadMessageIndex;
    Conversation.NotificationLevel notificationLevel = Conversation.NotificationLevel.DEFAULT;

    Participant(Conversation.Room room, String identity, Attributes attributes) {
        this.room = room;
        this.identity = identity;
        this.attributes = attributes != null ? attributes : new Attributes(new JSONObject());
    }

    public String getIdentity() {
        return identity;
    }

    /** The conversation as this participant sees it. */
    public Conversation getConversation() {
        synchronized (ConversationsClient.ROOMS) {
            return room.view(identity);
        }
    }

    public Attributes getAttributes() {
        return attributes;
    }

    /** Null until the participant has read a message. */
    public Long getLastReadMessageIndex() {
        return lastReadMessageIndex;
    }

    public void getAndSubscribeUser(CallbackListener<User> listener) {
        synchronized (ConversationsClient.ROOMS) {
            ConversationsClient.succeed(listener, ConversationsClient.user(identity));
        }
    }
}
