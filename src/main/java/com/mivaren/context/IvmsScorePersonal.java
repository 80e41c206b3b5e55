/*
 * Reads one row of the user's IVMS scores: the week and trip category as strings, the distance in
 * metres, and the total, braking, acceleration, time-of-speed and fatigue scores.
 */
package com.mivaren.context;

import org.json.JSONObject;

/** One period of the user's IVMS driving scores. */
public class IvmsScorePersonal extends CkBase {
    public IvmsScorePersonal(String json) { super(json); }
    public IvmsScorePersonal(JSONObject json) { super(json); }

    public String Week() { return optString(jsonObj, "week", ""); }
    public String TripCategoryId() { return optString(jsonObj, "tripCategoryId", ""); }
    /**
     * All numeric fields default to 0, so a missing score and a zero score cannot be told apart.
     */
    public double TotalDistanceMeters() { return jsonObj.optDouble("totalDistanceMeters", 0); }
    public double Total() { return jsonObj.optDouble("total", 0); }
    public double Braking() { return jsonObj.optDouble("braking", 0); }
    public double Acceleration() { return jsonObj.optDouble("acceleration", 0); }
    public double TimeOfSpeed() { return jsonObj.optDouble("timeOfSpeed", 0); }
    public double Fatigue() { return jsonObj.optDouble("fatigue", 0); }
}
