/*
 * Reads the org id and the override type string from its JSON object, giving 0 and empty when
 * absent.
 */
package com.mivaren.context;

import org.json.JSONObject;

/** The schedule override in force for one organization. */
public class ScheduleOverride extends CkBase {
    public ScheduleOverride(String json) { super(json); }
    public ScheduleOverride(JSONObject json) { super(json); }

    public int OrgId() { return jsonObj.optInt("orgId"); }
    public String Type() { return optString(jsonObj, "type", ""); }
}
