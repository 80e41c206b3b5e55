/*
 * Wraps a JSON object and reads chatId as an int, 0 when missing.
 */
package com.mivaren.context;

import org.json.JSONObject;

public class ChatContact extends CkBase {

    public int ChatId() { return jsonObj.optInt("chatId"); }

    public ChatContact(String json) { super(json); }
    public ChatContact(JSONObject o) { super(o); }
}
