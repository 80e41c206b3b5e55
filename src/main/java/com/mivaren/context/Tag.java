/*
 * Reads a tag's id and value text, giving 0 and empty when absent.
 */
package com.mivaren.context;


import org.json.JSONObject;

/** A label put on a job. */
public class Tag extends CkBase {
    public Tag(String json) { super(json); }
    public Tag(JSONObject json) { super(json); }

    public int Id() { return jsonObj.optInt("id"); }
    public String Value() { return optString(jsonObj, "value", ""); }
}
