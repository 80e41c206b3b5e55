/*
 * Reads one attachment's id, URL, content type and title from its JSON object; absent strings read
 * as empty and an absent id as 0.
 */
package com.mivaren.context;


import org.json.JSONObject;

/** A file attached to a job or an identity. */
public class Attachment extends CkBase {
    public Attachment(String json) { super(json); }
    public Attachment(JSONObject json) { super(json); }

    public int Id() { return jsonObj.optInt("id"); }
    public String Url() { return optString(jsonObj, "url", ""); }
    public String ContentType() { return optString(jsonObj, "contentType", ""); }
    public String Title() { return optString(jsonObj, "title", ""); }
}
