/*
 * Reads an organization's id, name, and contact name, phone and email from its JSON object; absent
 * strings read as empty and an absent id as 0.
 */
package com.mivaren.context;


import org.json.JSONObject;

/** An organization the user belongs to. */
public class Organization extends CkBase {
    public Organization(String json) { super(json); }
    public Organization(JSONObject json) { super(json); }

    public int Id() { return jsonObj.optInt("id"); }
    public String Name() { return optString(jsonObj, "name", ""); }
    public String ContactName() { return optString(jsonObj, "contactName", ""); }
    public String ContactPhone() { return optString(jsonObj, "contactPhone", ""); }
    public String ContactEmail() { return optString(jsonObj, "contactEmail", ""); }
}
