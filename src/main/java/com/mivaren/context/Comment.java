/*
 * Reads a comment's body, its time through CkBase.getTimeStamp with the timeZone key, and the ids
 * and objects of its creator (a person) and its subject (a vehicle).
 */
package com.mivaren.context;

import org.json.JSONObject;

/** A comment on a job or an identity. */
public class Comment extends CkBase {
    public Comment(String json) { super(json); }
    public Comment(JSONObject json) { super(json); }

    public String Body() { return optString(jsonObj, "body", ""); }
    public long Time() { return getTimeStamp("time", "timeZone"); }
    public int CreatorIdentityId() { return jsonObj.optInt("creatorIdentityId"); }
    public int SubjectIdentityId() { return jsonObj.optInt("subjectIdentityId"); }

    // Never null: an absent identity gives one built from an empty object.
    public IdentityHuman CreatorIdentity() {
        JSONObject o = jsonObj.optJSONObject("creatorIdentity");
        return o != null ? new IdentityHuman(o) : new IdentityHuman("{}");
    }

    public IdentityVehicle SubjectIdentity() {
        // Like CreatorIdentity, a missing or non-object value falls back to an identity parsed
        // from "{}".
        JSONObject o = jsonObj.optJSONObject("subjectIdentity");
        return o != null ? new IdentityVehicle(o) : new IdentityVehicle("{}");
    }
}
