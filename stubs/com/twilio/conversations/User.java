// A working replacement for the unserved Twilio Conversations SDK's User, written from its callers
// (app/fleet2/ChatService, ChatStatusListener): a chat identity with its name and attributes, kept in
// memory by the Conversations replacement. Online while a client of that identity is connected.
package com.twilio.conversations;

import java.util.ArrayList;

import org.json.JSONObject;

public final class User {

    public enum UpdateReason { FRIENDLY_NAME, ATTRIBUTES, REACHABILITY_ONLINE, REACHABILITY_NOTIFIABLE }

    final String identity;
    String friendlyName = "";
    Attributes attributes = new Attributes(new JSONObject());

    User(String identity) {
        this.identity = identity;
    }

    public String getIdentity() {
        return identity;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public boolean isOnline() {
        synchronized (ConversationsClient.ROOMS) {
            for (ConversationsClient client : ConversationsClient.CLIENTS) {
                if (client.identity.equals(identity)) return true;
            }
        }
        return false;
    }

    public void setFriendlyName(String friendlyName, StatusListener listener) {
        this.friendlyName = friendlyName;
        // Success is reported with no server round trip and can't fail, unlike the SDK, which
        // sends the change to its backend first.
        ConversationsClient.succeed(listener);
        notifyUpdated(this, UpdateReason.FRIENDLY_NAME);
    }

    public void setAttributes(Attributes attributes, StatusListener listener) {
        this.attributes = attributes;
        ConversationsClient.succeed(listener);
        notifyUpdated(this, UpdateReason.ATTRIBUTES);
    }

    /** Tells the clients of this identity and those subscribed to it, on the main thread. */
    static void notifyUpdated(final User user, final UpdateReason reason) {
        ConversationsClient.MAIN.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<ConversationsClientListener> listeners = new ArrayList<>();
                synchronized (ConversationsClient.ROOMS) {
                    for (ConversationsClient client : ConversationsClient.CLIENTS) {
                        if (client.identity.equals(user.identity) || client.subscribedUsers.contains(user.identity)) {
                            listeners.addAll(client.listeners);
                        }
                    }
                }
                for (ConversationsClientListener l : listeners) l.onUserUpdated(user, reason);
            }
        });
    }
}
