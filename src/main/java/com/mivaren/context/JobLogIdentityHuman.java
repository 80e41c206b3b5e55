/*
 * Gives the person before and after a change, each read from its own JSON key and wrapped as
 * IdentityHuman.
 */
package com.mivaren.context;

import org.json.JSONObject;

/** A job log entry changing a person on the job: "valueBefore"/"valueAfter" hold the identities. */
public class JobLogIdentityHuman extends JobLog {
    public JobLogIdentityHuman(String json) { super(json); }
    public JobLogIdentityHuman(JSONObject json) { super(json); }

    /** Null when absent. */
    public IdentityHuman BeforeIdentity() {
        // optJSONObject also gives null when the value is present but is not an object, so that
        // case reads as absent too.
        JSONObject o = jsonObj.optJSONObject("valueBefore");
        return o == null ? null : new IdentityHuman(o);
    }

    /** Null when absent. */
    public IdentityHuman AfterIdentity() {
        JSONObject o = jsonObj.optJSONObject("valueAfter");
        return o == null ? null : new IdentityHuman(o);
    }
}
