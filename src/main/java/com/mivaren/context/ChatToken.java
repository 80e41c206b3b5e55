/*
 * Wraps a JSON object and reads sessionToken as text, empty when missing or null.
 */
package com.mivaren.context;

import org.json.JSONObject;

public class ChatToken extends CkBase {

    public String Token() { return optString(jsonObj, "sessionToken", "" ); }

    public ChatToken(String json) { super(json); }
    public ChatToken(JSONObject o) { super(o); }
}
