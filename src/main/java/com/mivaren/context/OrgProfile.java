/*
 * Reads the user's profile in one organization: org id and name, external id and job title, with 0
 * and empty strings for absent keys.
 */
package com.mivaren.context;

import org.json.JSONObject;

/** The user's profile within one organization. */
public class OrgProfile extends CkBase {
    public OrgProfile(String json) { super(json); }
    public OrgProfile(JSONObject json) { super(json); }

    public int OrgId() { return jsonObj.optInt("orgId"); }
    public String OrgName() { return optString(jsonObj, "orgName", ""); }
    public String ExternalId() { return optString(jsonObj, "externalId", ""); }
    public String JobTitle() { return optString(jsonObj, "jobTitle", ""); }
}
