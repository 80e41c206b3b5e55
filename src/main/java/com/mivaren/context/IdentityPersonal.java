/*
 * Reads the personal fields of an identity (id, first and last name, title, username) from its
 * JSON object; absent names read as empty strings and an absent id as 0.
 */
package com.mivaren.context;

import org.json.JSONObject;

/** Personal details of an identity, as released through its private keys. */
public class IdentityPersonal extends CkBase {
    public IdentityPersonal(String json) { super(json); }
    public IdentityPersonal(JSONObject json) { super(json); }

    public int Id() { return jsonObj.optInt("id"); }
    public String FirstName() { return optString(jsonObj, "firstName", ""); }
    public String LastName() { return optString(jsonObj, "lastName", ""); }
    public String Title() { return optString(jsonObj, "title", ""); }
    public String Username() { return optString(jsonObj, "username", ""); }
}
