// A working replacement for the unserved Twilio Conversations SDK's Conversation, written from its
// callers (app/fleet2/ChatService, ConversationCallback, ParticipantAddListener,
// ConversationLeaveCallback, MediaUploadProgressListener, MessageSendCallback,
// com/talvolia/messaging/db/MessagesLoadTask, conversations/ConversationCreatorFragment). Each
// identity sees a conversation through its own Conversation object (its listeners, its
// synchronization, its unread count); the participants and messages are held once, in Room, in the
// memory of the process (see ConversationsClient).
package com.twilio.conversations;

import com.twilio.util.ErrorInfo;
import com.twilio.util.ErrorReason;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public final class Conversation {

    public enum SynchronizationStatus { NONE, IDENTIFIER, METADATA, ALL, FAILED }

    public enum UpdateReason {
        FRIENDLY_NAME, ATTRIBUTES, LAST_MESSAGE, LAST_READ_MESSAGE_INDEX, UNIQUE_NAME, NOTIFICATION_LEVEL, STATUS
    }

    public enum NotificationLevel { DEFAULT, MUTED }

    /** One conversation as the server holds it. */
    static final class Room {

        final String sid;
        String uniqueName = "";
        final String friendlyName;
        final String createdBy;
        final LinkedHashMap<String, Participant> participants = new LinkedHashMap<>();
        final ArrayList<Message> messages = new ArrayList<>();
        final LinkedHashMap<String, Conversation> views = new LinkedHashMap<>();
        long nextIndex;

        Room(String sid, String friendlyName, String createdBy) {
            this.sid = sid;
            this.friendlyName = friendlyName == null ? "" : friendlyName;
            this.createdBy = createdBy;
        }

        Conversation view(String identity) {
            Conversation view = views.get(identity);
            if (view == null) views.put(identity, view = new Conversation(this, identity));
            return view;
        }

        /** Runs the event on the main thread for the listeners of every view, as they are then. */
        void deliver(final Event event) {
            ConversationsClient.MAIN.post(new Runnable() {
                @Override
                public void run() {
                    ArrayList<Conversation> all;
                    synchronized (ConversationsClient.ROOMS) {
                        all = new ArrayList<>(views.values());
                    }
                    for (Conversation view : all) {
                        for (ConversationListener l : new ArrayList<>(view.listeners)) event.on(view, l);
                    }
                }
            });
        }
    }

    interface Event {
        void on(Conversation view, ConversationListener listener);
    }

    final Room room;
    final String identity;
    final ArrayList<ConversationListener> listeners = new ArrayList<>();
    SynchronizationStatus status = SynchronizationStatus.METADATA;

    Conversation(Room room, String identity) {
        this.room = room;
        this.identity = identity;
    }

    public String getSid() {
        return room.sid;
    }

    public String getUniqueName() {
        return room.uniqueName;
    }

    public String getFriendlyName() {
        return room.friendlyName;
    }

    public String getCreatedBy() {
        return room.createdBy;
    }

    public SynchronizationStatus getSynchronizationStatus() {
        return status;
    }

    public void addListener(ConversationListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(ConversationListener listener) {
        listeners.remove(listener);
    }

    /** Marks this view synchronized (ALL) and tells its listeners and its identity's clients. */
    void postSynchronized() {
        ConversationsClient.MAIN.post(new Runnable() {
            @Override
            public void run() {
                status = SynchronizationStatus.ALL;
                for (ConversationListener l : new ArrayList<>(listeners)) l.onSynchronizationChanged(Conversation.this);
                for (ConversationsClientListener l : clientListeners(identity)) l.onConversationSynchronizationChange(Conversation.this);
            }
        });
    }

    static List<ConversationsClientListener> clientListeners(String identity) {
        ArrayList<ConversationsClientListener> list = new ArrayList<>();
        synchronized (ConversationsClient.ROOMS) {
            for (ConversationsClient client : ConversationsClient.CLIENTS) {
                if (client.identity.equals(identity)) list.addAll(client.listeners);
            }
        }
        return list;
    }

    public List<Participant> getParticipantsList() {
        synchronized (ConversationsClient.ROOMS) {
            return new ArrayList<>(room.participants.values());
        }
    }

    /** Adds the identity; an identity already present is refused, as by the Twilio service. */
    public void addParticipantByIdentity(final String identity, Attributes attributes, StatusListener listener) {
        final Participant participant;
        synchronized (ConversationsClient.ROOMS) {
            if (room.participants.containsKey(identity)) {
                ConversationsClient.fail(listener, new ErrorInfo(ErrorReason.Unknown, 409, 50433, "Participant already exists"));
                return;
            }
            participant = new Participant(room, identity, attributes);
            room.participants.put(identity, participant);
            ConversationsClient.user(identity);
        }
        ConversationsClient.succeed(listener);
        room.deliver(new Event() {
            @Override
            public void on(Conversation view, ConversationListener l) {
                l.onParticipantAdded(participant);
            }
        });
        final Conversation view;
        synchronized (ConversationsClient.ROOMS) {
            view = room.view(identity);
        }
        ConversationsClient.MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (ConversationsClientListener l : clientListeners(identity)) l.onConversationAdded(view);
            }
        });
        view.postSynchronized();
    }

    /** Removes this identity from the conversation. */
    public void leave(StatusListener listener) {
        final Participant participant;
        synchronized (ConversationsClient.ROOMS) {
            participant = room.participants.remove(identity);
        }
        if (participant == null) {
            ConversationsClient.fail(listener, new ErrorInfo(ErrorReason.NotFound, 404, 50350, "Participant not found"));
            return;
        }
        ConversationsClient.succeed(listener);
        room.deliver(new Event() {
            @Override
            public void on(Conversation view, ConversationListener l) {
                l.onParticipantDeleted(participant);
            }
        });
        ConversationsClient.MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (ConversationsClientListener l : clientListeners(identity)) l.onConversationDeleted(Conversation.this);
            }
        });
    }

    /** Deletes the conversation for everyone; the listener may be null. */
    public void destroy(StatusListener listener) {
        final ArrayList<Conversation> views;
        synchronized (ConversationsClient.ROOMS) {
            ConversationsClient.ROOMS.remove(room.sid);
            views = new ArrayList<>(room.views.values());
        }
        ConversationsClient.succeed(listener);
        ConversationsClient.MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (Conversation view : views) {
                    for (ConversationsClientListener l : clientListeners(view.identity)) l.onConversationDeleted(view);
                }
            }
        });
    }

    public void setNotificationLevel(NotificationLevel level, StatusListener listener) {
        synchronized (ConversationsClient.ROOMS) {
            Participant me = room.participants.get(identity);
            if (me != null) me.notificationLevel = level;
        }
        ConversationsClient.succeed(listener);
    }

    /** Moves this identity's read index to the last message; the result is the new unread count, 0. */
    public void setAllMessagesRead(CallbackListener<Long> listener) {
        final Participant me;
        synchronized (ConversationsClient.ROOMS) {
            me = room.participants.get(identity);
            if (me != null && !room.messages.isEmpty()) {
                me.lastReadMessageIndex = room.messages.get(room.messages.size() - 1).index;
            }
        }
        ConversationsClient.succeed(listener, 0L);
        if (me != null) {
            room.deliver(new Event() {
                @Override
                public void on(Conversation view, ConversationListener l) {
                    l.onParticipantUpdated(me, Participant.UpdateReason.LAST_READ_MESSAGE_INDEX);
                }
            });
        }
    }

    public void getMessagesCount(CallbackListener<Long> listener) {
        synchronized (ConversationsClient.ROOMS) {
            ConversationsClient.succeed(listener, (long) room.messages.size());
        }
    }

    /** Messages after this identity's read index; null while it has read nothing. */
    public void getUnreadMessagesCount(CallbackListener<Long> listener) {
        Long count = null;
        synchronized (ConversationsClient.ROOMS) {
            Participant me = room.participants.get(identity);
            if (me != null && me.lastReadMessageIndex != null) {
                long n = 0;
                for (Message m : room.messages) if (m.index > me.lastReadMessageIndex) n++;
                count = n;
            }
        }
        ConversationsClient.succeed(listener, count);
    }

    /** The newest count messages, oldest first. */
    public void getLastMessages(int count, CallbackListener<List<Message>> listener) {
        synchronized (ConversationsClient.ROOMS) {
            int size = room.messages.size();
            ConversationsClient.succeed(listener, (List<Message>) new ArrayList<>(room.messages.subList(Math.max(0, size - count), size)));
        }
    }

    /** At most count messages up to and including index, oldest first. */
    public void getMessagesBefore(long index, int count, CallbackListener<List<Message>> listener) {
        ArrayList<Message> list = new ArrayList<>();
        synchronized (ConversationsClient.ROOMS) {
            for (Message m : room.messages) if (m.index <= index) list.add(m);
        }
        ConversationsClient.succeed(listener, (List<Message>) new ArrayList<>(list.subList(Math.max(0, list.size() - count), list.size())));
    }

    public MessageBuilder prepareMessage() {
        return new MessageBuilder();
    }

    /** A message to send from this identity: body, attributes and media. */
    public final class MessageBuilder {

        String body = "";
        Attributes attributes = new Attributes(new JSONObject());
        final ArrayList<Media> media = new ArrayList<>();
        final ArrayList<MediaUploadListener> uploadListeners = new ArrayList<>();

        public MessageBuilder setBody(String body) {
            this.body = body;
            return this;
        }

        public MessageBuilder setAttributes(Attributes attributes) {
            this.attributes = attributes;
            return this;
        }

        /** The stream is read at once and kept in memory. The listener may be null. */
        public MessageBuilder addMedia(InputStream stream, String contentType, String filename, MediaUploadListener listener) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            try {
                for (int n; (n = stream.read(buffer)) > 0; ) out.write(buffer, 0, n);
            } catch (IOException e) {
                if (listener != null) listener.onFailed(new ErrorInfo(ErrorReason.Unknown, 0, 0, e.toString()));
                return this;
            }
            media.add(new Media(ConversationsClient.newSid("ME"), contentType, filename, out.toByteArray()));
            uploadListeners.add(listener);
            return this;
        }

        /** Uploads the media, adds the message and tells every listener; cancel() stops a send not yet made. */
        public CancellationToken buildAndSend(final CallbackListener<Message> listener) {
            final Runnable send = new Runnable() {
                @Override
                public void run() {
                    // Each upload reports its start, one progress step with the whole size, and
                    // its completion all at once on the main thread, with no network; the SDK
                    // reports progress as bytes are sent.
                    for (int i = 0; i < media.size(); i++) {
                        MediaUploadListener upload = uploadListeners.get(i);
                        if (upload == null) continue;
                        upload.onStarted();
                        upload.onProgress(media.get(i).getSize());
                        upload.onCompleted(media.get(i).getSid());
                    }
                    final Message message;
                    synchronized (ConversationsClient.ROOMS) {
                        message = new Message(room, ConversationsClient.newSid("IM"), room.nextIndex++, identity,
                                body, attributes, new Date(), media);
                        room.messages.add(message);
                    }
                    if (listener != null) listener.onSuccess(message);
                    room.deliver(new Event() {
                        @Override
                        public void on(Conversation view, ConversationListener l) {
                            l.onMessageAdded(message);
                        }
                    });
                }
            };
            ConversationsClient.MAIN.post(send);
            return new CancellationToken() {
                @Override
                public void cancel() {
                    ConversationsClient.MAIN.removeCallbacks(send);
                }
            };
        }
    }
}
