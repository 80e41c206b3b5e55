/*
 * Gives the vehicle a change set, wrapped as IdentityVehicle from valueAfter; unlike the person
 * log, it exposes no before value.
 */
package com.mivaren.context;

import org.json.JSONObject;

/** A job log entry changing the vehicle of the job: "valueAfter" holds the vehicle identity. */
public class JobLogIdentityVehicle extends JobLog {
    public JobLogIdentityVehicle(String json) { super(json); }
    public JobLogIdentityVehicle(JSONObject json) { super(json); }

    /** Null when absent. */
    public IdentityVehicle AfterIdentity() {
        JSONObject o = jsonObj.optJSONObject("valueAfter");
        return o == null ? null : new IdentityVehicle(o);
    }
}
