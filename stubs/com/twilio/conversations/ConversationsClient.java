// A working replacement for the unserved Twilio Conversations SDK's ConversationsClient, written
// from its callers (app/fleet2/ChatService, AccessTokenListener, ChatClientListener, Fcm*,
// ChatTokenListener, conversations/ConversationCreatorFragment, MessagesListActivity). There is no
// Twilio server here: conversations, participants, messages, media and users are kept in memory for
// the whole process and shared by every client, and each change is delivered to the listeners the
// code registers, on the main thread. The identity is read from the access token's payload
// ("grants.identity"), its expiry from "exp" (seconds), as in a Twilio access token.
package com.twilio.conversations;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.twilio.util.ErrorInfo;
import com.twilio.util.ErrorReason;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public final class ConversationsClient {

    public enum LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR, SILENT }

    public enum ConnectionState { CONNECTING, CONNECTED, DISCONNECTED, DENIED, ERROR, FATAL_ERROR }

    public enum SynchronizationStatus { STARTED, CONVERSATIONS_COMPLETED, COMPLETED, FAILED }

    public static final class FCMToken {

        final String token;

        public FCMToken(String token) {
            this.token = token;
        }
    }

    public static final class Properties {

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {

            /**
             * No options can be set here; the SDK's builder also takes settings such as the
             * region.
             */
            public Properties createProperties() {
                return new Properties();
            }
        }
    }

    /** The in-memory "server": every conversation by SID and every user by identity. */
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static final LinkedHashMap<String, Conversation.Room> ROOMS = new LinkedHashMap<>();
    static final LinkedHashMap<String, User> USERS = new LinkedHashMap<>();
    static final ArrayList<ConversationsClient> CLIENTS = new ArrayList<>();
    static final Random RANDOM = new Random();
    static Context context;
    static LogLevel logLevel = LogLevel.INFO;

    final String identity;
    long expiresAt;
    String fcmToken;
    final ArrayList<ConversationsClientListener> listeners = new ArrayList<>();
    final HashSet<String> subscribedUsers = new HashSet<>();
    final Runnable aboutToExpire = new Runnable() {
        @Override
        public void run() {
            for (ConversationsClientListener l : new ArrayList<>(listeners)) l.onTokenAboutToExpire();
        }
    };
    final Runnable expired = new Runnable() {
        @Override
        public void run() {
            for (ConversationsClientListener l : new ArrayList<>(listeners)) l.onTokenExpired();
        }
    };

    private ConversationsClient(String identity) {
        this.identity = identity;
    }

    public static void setLogLevel(LogLevel level) {
        // The level is only stored; nothing in this stub logs, unlike the SDK.
        logLevel = level;
    }

    /**
     * Connects with the access token. The listener gets the client, then the client's listeners get
     * the synchronization of the conversations its identity takes part in.
     */
    public static void create(Context appContext, String token, Properties properties,
                              final CallbackListener<ConversationsClient> listener) {
        context = appContext;
        // Only the token's payload is read here; the signature is not checked, while the Twilio
        // service checks it.
        final JSONObject payload = decode(token);
        final String identity = payload == null ? null : payload.optJSONObject("grants") == null ? null
                : payload.optJSONObject("grants").optString("identity", null);
        if (identity == null || identity.isEmpty()) {
            fail(listener, new ErrorInfo(ErrorReason.Unknown, 401, 20101, "Invalid Access Token"));
            return;
        }
        final ConversationsClient client = new ConversationsClient(identity);
        if (!client.setExpiry(payload)) {
            fail(listener, new ErrorInfo(ErrorReason.TokenExpired, 401, 20104, "Access Token expired or expiration date invalid"));
            return;
        }
        synchronized (ROOMS) {
            CLIENTS.add(client);
            user(identity);
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(client);
                client.synchronize();
                User.notifyUpdated(USERS.get(identity), User.UpdateReason.REACHABILITY_ONLINE);
            }
        });
    }

    static void fail(final CallbackListener<?> listener, final ErrorInfo error) {
        if (listener == null) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    static void fail(final StatusListener listener, final ErrorInfo error) {
        if (listener == null) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    static void succeed(final StatusListener listener) {
        if (listener == null) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }

    static <T> void succeed(final CallbackListener<T> listener, final T result) {
        if (listener == null) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
    }

    static String newSid(String prefix) {
        StringBuilder sb = new StringBuilder(prefix);
        for (int i = 0; i < 32; i++) sb.append(Character.forDigit(RANDOM.nextInt(16), 16));
        return sb.toString();
    }

    static User user(String identity) {
        User user = USERS.get(identity);
        if (user == null) USERS.put(identity, user = new User(identity));
        return user;
    }

    /** The JSON payload of a JWT (header.payload.signature, base64url), or null. */
    static JSONObject decode(String token) {
        try {
            String[] parts = token.split("\\.");
            return new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    /** Reads "exp" and schedules the about-to-expire (3 minutes before) and expired events. */
    boolean setExpiry(JSONObject payload) {
        expiresAt = payload.optLong("exp", 0) * 1000;
        if (expiresAt <= System.currentTimeMillis()) return false;
        MAIN.removeCallbacks(aboutToExpire);
        MAIN.removeCallbacks(expired);
        MAIN.postDelayed(aboutToExpire, Math.max(0, expiresAt - System.currentTimeMillis() - 180000));
        MAIN.postDelayed(expired, expiresAt - System.currentTimeMillis());
        return true;
    }

    void synchronize() {
        List<Conversation> mine = getMyConversations();
        for (ConversationsClientListener l : new ArrayList<>(listeners)) {
            l.onConnectionStateChange(ConnectionState.CONNECTED);
            l.onClientSynchronization(SynchronizationStatus.STARTED);
        }
        for (Conversation conversation : mine) {
            for (ConversationsClientListener l : new ArrayList<>(listeners)) l.onConversationAdded(conversation);
        }
        for (ConversationsClientListener l : new ArrayList<>(listeners)) {
            l.onClientSynchronization(SynchronizationStatus.CONVERSATIONS_COMPLETED);
            l.onClientSynchronization(SynchronizationStatus.COMPLETED);
        }
        // Listeners attached during the events above see each conversation reach ALL.
        for (Conversation conversation : mine) conversation.postSynchronized();
    }

    public void addListener(ConversationsClientListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(ConversationsClientListener listener) {
        listeners.remove(listener);
    }

    /** The conversations this client's identity is a participant of. */
    public List<Conversation> getMyConversations() {
        ArrayList<Conversation> list = new ArrayList<>();
        synchronized (ROOMS) {
            for (Conversation.Room room : ROOMS.values()) {
                if (room.participants.containsKey(identity)) list.add(room.view(identity));
            }
        }
        return list;
    }

    /** By SID or unique name; only a participant or the creator may fetch it. */
    public void getConversation(String sidOrUniqueName, CallbackListener<Conversation> listener) {
        synchronized (ROOMS) {
            for (Conversation.Room room : ROOMS.values()) {
                if ((sidOrUniqueName.equals(room.sid) || sidOrUniqueName.equals(room.uniqueName))
                        && (room.participants.containsKey(identity) || identity.equals(room.createdBy))) {
                    succeed(listener, room.view(identity));
                    return;
                }
            }
        }
        fail(listener, new ErrorInfo(ErrorReason.NotFound, 404, 50350, "Conversation not found"));
    }

    /** Creates a conversation with no participants; the creator adds them, itself included. */
    public void createConversation(String friendlyName, CallbackListener<Conversation> listener) {
        Conversation.Room room = new Conversation.Room(newSid("CH"), friendlyName, identity);
        synchronized (ROOMS) {
            ROOMS.put(room.sid, room);
            succeed(listener, room.view(identity));
        }
    }

    /**
     * The Twilio service's side, for runs and tests (as the engine replacement's addBackendItem): a
     * conversation that the backend makes, such as the announcement channel
     * "<identity>:announcementChannel", with these participants. Returns its SID.
     */
    public static String addBackendConversation(String uniqueName, String friendlyName, String createdBy, String... identities) {
        Conversation.Room room = new Conversation.Room(newSid("CH"), friendlyName, createdBy);
        room.uniqueName = uniqueName == null ? "" : uniqueName;
        Conversation view;
        synchronized (ROOMS) {
            ROOMS.put(room.sid, room);
            view = room.view(createdBy);
        }
        for (String identity : identities) view.addParticipantByIdentity(identity, null, null);
        return room.sid;
    }

    /**
     * The Twilio service's side: a message that author (a participant, or the backend's "system")
     * posts, with its attributes (a link, a location ...) or null.
     */
    public static void addBackendMessage(String sid, String author, String body, JSONObject attributes) {
        Conversation view;
        synchronized (ROOMS) {
            view = ROOMS.get(sid).view(author);
        }
        view.prepareMessage().setBody(body).setAttributes(new Attributes(attributes == null ? new JSONObject() : attributes)).buildAndSend(null);
    }

    public void updateToken(String token, StatusListener listener) {
        JSONObject payload = decode(token);
        JSONObject grants = payload == null ? null : payload.optJSONObject("grants");
        if (grants == null || !identity.equals(grants.optString("identity"))) {
            fail(listener, new ErrorInfo(ErrorReason.Unknown, 401, 20101, "Invalid Access Token"));
            return;
        }
        setExpiry(payload);
        succeed(listener);
    }

    public void registerFCMToken(FCMToken token, StatusListener listener) {
        // The token is only kept; nothing in this stub sends push notifications to it.
        fcmToken = token.token;
        succeed(listener);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (ConversationsClientListener l : new ArrayList<>(listeners)) l.onNotificationSubscribed();
            }
        });
    }

    public void unregisterFCMToken(FCMToken token, StatusListener listener) {
        if (token.token.equals(fcmToken)) fcmToken = null;
        succeed(listener);
    }

    public User getMyUser() {
        synchronized (ROOMS) {
            return user(identity);
        }
    }

    /** The listener may be null; the client's listeners learn of the first subscription. */
    public void getAndSubscribeUser(String identity, CallbackListener<User> listener) {
        final User user;
        synchronized (ROOMS) {
            user = user(identity);
        }
        succeed(listener, user);
        if (subscribedUsers.add(identity)) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    for (ConversationsClientListener l : new ArrayList<>(listeners)) l.onUserSubscribed(user);
                }
            });
        }
    }

    /** Disconnects; the client is no longer told of changes. */
    public void shutdown() {
        MAIN.removeCallbacks(aboutToExpire);
        MAIN.removeCallbacks(expired);
        synchronized (ROOMS) {
            CLIENTS.remove(this);
        }
        User.notifyUpdated(USERS.get(identity), User.UpdateReason.REACHABILITY_ONLINE);
    }
}
