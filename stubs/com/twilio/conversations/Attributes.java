// A working replacement for the unserved Twilio Conversations SDK's Attributes, written from its
// callers (app/fleet2/ChatService): the JSON attributes of a user, participant or message.
package com.twilio.conversations;

import org.json.JSONObject;

public final class Attributes {

    private final JSONObject json;

    /**
     * Only a JSON object is held here; the SDK's Attributes can also hold arrays, strings, numbers
     * and booleans.
     */
    public Attributes(JSONObject json) {
        this.json = json;
    }

    /** Null when the attributes are not a JSON object. */
    public JSONObject getJSONObject() {
        return json;
    }
}
