/*
 * Read-only view over a JSON stats object in which each accessor reads one key with optDouble or
 * optInt. A missing or non-numeric key yields 0.0, or -1 for the group id, instead of throwing.
 */
package com.mivaren.context;

import org.json.JSONObject;

public class Stat extends CkBase {
    /**
     * Kept private, so code outside the class builds a Stat only from an already parsed
     * JSONObject.
     */
    @SuppressWarnings("unused")
    private Stat(String jsonString) { super(jsonString); }
    public Stat(JSONObject aJsonObj) { super(aJsonObj); }

    /**
     * Every weighted weekly sum defaults to 0.0, so a stats object that lacks some categories can
     * still be added up or compared without NaN checks.
     */
    public double AlertSumWeightedByTripDistanceMetersWeeklySum()   { return jsonObj.optDouble("alertSumWeightedByTripDistanceMetersWeeklySum", 0.0); }
    public double CoolSumWeightedByTripDistanceMetersWeeklySum()    { return jsonObj.optDouble("coolSumWeightedByTripDistanceMetersWeeklySum", 0.0); }
    public double EcoGHGSumWeightedByTripDistanceMetersWeeklySum()  { return jsonObj.optDouble("ecoGHGSumWeightedByTripDistanceMetersWeeklySum", 0.0); }
    public double EcoSumWeightedByTripDistanceMetersWeeklySum()     { return jsonObj.optDouble("ecoSumWeightedByTripDistanceMetersWeeklySum", 0.0); }
    /**
     * -1 marks an absent or non-integer groupId, so callers can tell it apart from a stored 0.
     */
    public int GroupId()                                            { return jsonObj.optInt("groupId", -1); }
    public double SpeedingSumWeightedByTripDistanceMetersWeeklySum(){ return jsonObj.optDouble("speedingSumWeightedByTripDistanceMetersWeeklySum", 0.0); }
    public double SafetySumWeightedByTripDistanceMetersWeeklySum()  { return jsonObj.optDouble("safetySumWeightedByTripDistanceMetersWeeklySum", 0.0);
    }
    public double TripDistanceMetersSumSum()                        { return jsonObj.optDouble("tripDistanceMetersSumSum", 0.0); }
    public double TripDistanceMetersWeeklySumSum()                  { return jsonObj.optDouble("tripDistanceMetersWeeklySumSum", 0.0); }
}
