/*
 * Read-only wrapper over a telematics event JSON object, with accessors for position, speed
 * figures, timing, type, the linked trip and a list of map points. Most numeric accessors call
 * optDouble with no fallback, so a missing key yields NaN, while Duration gives 0 and the string
 * accessors give "". SpeedLimit merges two of these fields, and MapPoints turns the mapPoints
 * array into Point objects.
 */
package com.mivaren.context;

import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class TelematicsEvent extends CkBase {
    private TelematicsEvent(String jsonObj) {
        super(jsonObj);
    }
    public TelematicsEvent(JSONObject aJsonObj) {
        super(aJsonObj);
    }

    @SuppressWarnings("unused")
    public long Duration() { return jsonObj.optLong("dur"); }
    @SuppressWarnings("unused")
    public long Id() { return jsonObj.optLong("id", 0); };
    public String Label() { return jsonObj.optString("label"); }
    public double Latitude() { return jsonObj.optDouble("lat"); }
    public double Longitude() { return jsonObj.optDouble("lng"); }
    @SuppressWarnings("unused")
    public double Severity() { return jsonObj.optDouble("severity"); }
    /**
     * The speed limit comes from spdLimitMin; only when that is exactly 0.0 on a SPEED event is
     * severityUnscaled used instead. For example, spdLimitMin 0 with severityUnscaled 65 gives 65.
     * A missing spdLimitMin is NaN, which does not equal 0.0, so NaN is returned with no fallback.
     */
    @SuppressWarnings("unused")
    public double SpeedLimit() {
        double spdLim = SpdLimitMin();
        if ((spdLim == 0.0) && (Type() == TelematicsEventType.SPEED)) {
            spdLim = SeverityUnscaled();
        }
        return spdLim;
    }
    public double Speed() { return jsonObj.optDouble("spd"); }
    public long Time() { return getTimeStamp("time", "timeZone"); }
    public TimeZone TimeZone() { return GetTimeZoneIfExist("timeZone"); }
    public String TripId() { return jsonObj.optString("tripId"); }
    /**
     * A missing type key reads as "", which eventType maps to UNKNOWN.
     */
    public TelematicsEventType Type() { return TelematicsEventType.eventType(jsonObj.optString("type")); }

    /**
     * The Drive is built from the trip field's string; if the Drive constructor throws, the
     * exception is logged and null is returned, so callers must check for null.
     */
    public Drive Drive() { 
        Drive drv;
        try {
            drv = new Drive(jsonObj.optString("trip"));
        } 
        catch (Exception ex) {
            Diag.d(TAG, "Exception in ctor", ex);
            drv = null;
        }
        return drv; 
    }
    @SuppressWarnings("unused")
    public double SpdAvg() { return jsonObj.optDouble("spdAvg"); }
    @SuppressWarnings("unused")
    public double SpdExcessAvg() { return jsonObj.optDouble("spdExcessAvg"); }
    @SuppressWarnings("unused")
    public double SpdMax() { return jsonObj.optDouble("spdMax"); }
    public double SpdLimitMax() { return jsonObj.optDouble("spdLimitMax"); }
    public double SpdLimitMin() { return jsonObj.optDouble("spdLimitMin"); }
    public double SeverityUnscaled() { return jsonObj.optDouble("severityUnscaled"); }
    /**
     * A missing mapPoints array gives an empty list, and entries that are not objects are skipped.
     * Inside an entry, a missing lat or lng defaults to 0. For example, [{"lat":1,"lng":2}, 5]
     * gives one point (1, 2).
     */
    public ArrayList<Point> MapPoints() {
        var pLst = new ArrayList<Point>();
        var pArr = jsonObj.optJSONArray("mapPoints");
        if (pArr != null) {
            for (int i = 0; i < pArr.length(); ++i) {
                var pObj = pArr.optJSONObject(i);
                if (pObj != null) {
                    var lat = pObj.optDouble("lat", 0);
                    var lng = pObj.optDouble("lng", 0);
                    var p = new Point(lat, lng);
                    pLst.add(p);
                }
            }
        }
        return pLst;
    }

    private static final String TAG = "TelematicsEvent";
}
