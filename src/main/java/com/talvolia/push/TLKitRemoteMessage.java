/*
 * Parses the "tlkit" entry of an FCM data message with Gson and maps its "type" string to
 * MessageType; any value other than "ONDUTY_EVENT" becomes UNKNOWN.
 */
package com.talvolia.push;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.GsonBuilder;

public class TLKitRemoteMessage {

    /**
     * Filled from the JSON "type" field; the "" default keeps it non-null when the field is
     * absent.
     */
    private String type = "";
    private MessageType typeInternal = MessageType.UNKNOWN;

    public enum MessageType {
        UNKNOWN,
        ONDUTY_EVENT
    }

    private TLKitRemoteMessage() {
    }

    public static TLKitRemoteMessage newInstance(RemoteMessage message) {
        String str = message.getData().get("tlkit");
        if (str == null) {
            return null;
        }
        TLKitRemoteMessage tLKitRemoteMessage = new GsonBuilder().create().fromJson(str, TLKitRemoteMessage.class);
        // Gson returns null for an empty string, so an empty "tlkit" entry is treated like a
        // missing one.
        if (tLKitRemoteMessage == null) {
            return null;
        }
        if (tLKitRemoteMessage.type.equals("ONDUTY_EVENT")) {
            tLKitRemoteMessage.typeInternal = MessageType.ONDUTY_EVENT;
        } else {
            tLKitRemoteMessage.typeInternal = MessageType.UNKNOWN;
        }
        return tLKitRemoteMessage;
    }

    public MessageType getType() {
        return this.typeInternal;
    }
}
