/*
 * Reads one group's IVMS score row: org id as a long, team name, group size, rank, and the total,
 * braking and acceleration scores as doubles that read 0 when absent.
 */
package com.mivaren.context;

import org.json.JSONObject;

/** IVMS driving scores of one group. */
public class IvmsScoreGroup extends CkBase {
    public IvmsScoreGroup(String json) { super(json); }
    public IvmsScoreGroup(JSONObject json) { super(json); }

    public long OrgId() { return jsonObj.optLong("orgId"); }
    public String TeamName() { return optString(jsonObj, "teamName", ""); }
    public int GroupSize() { return jsonObj.optInt("groupSize"); }
    public int Rank() { return jsonObj.optInt("rank"); }
    public double Total() { return jsonObj.optDouble("total", 0); }
    public double Braking() { return jsonObj.optDouble("braking", 0); }
    public double Acceleration() { return jsonObj.optDouble("acceleration", 0); }
}
