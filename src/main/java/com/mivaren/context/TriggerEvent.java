/*
 * Wraps a trigger-event JSON object and classifies it by its __typename string into the Typename
 * enum, with unknown for any name outside the twelve it lists.
 */
package com.mivaren.context;

import org.json.JSONObject;

public class TriggerEvent extends CkBase {
    public TriggerEvent(String str) {
        super(str);
    }

    public TriggerEvent(JSONObject obj) {
        super(obj);
    }

    /**
     * Constants are lower camel case, while the JSON names they come from are upper camel case, so
     * the mapping goes through the explicit switch in Typename() and not through valueOf.
     */
    public enum Typename { 
        geoFence,
        trip,
        telematicsEvent,
        jobActivityLog,
        jobTrackingEvent,
        smartWitnessVideoRequest,
        drivingScore,
        geoFenceEvent,
        geoFenceTransactionLog,
        jobGeoFenceEvent,
        fuelEvent,
        fuelTransaction,
        unknown
    }

    /**
     * Reads __typename through CkBase.optString with "" as the fallback.
     */
    private String TypenameStr() { 
        return CkBase.optString(jsonObj, "__typename", ""); 
    }
    @SuppressWarnings("unused")
    public Typename Typename() {
        String typStr = TypenameStr();
        switch (typStr) {
            case "GeoFence": return Typename.geoFence;
            case "Trip": return Typename.trip;
            case "TelematicsEvent": return Typename.telematicsEvent;
            case "JobActivityLog": return Typename.jobActivityLog;
            case "JobTrackingEvent": return Typename.jobTrackingEvent;
            case "SmartWitnessVideoRequest": return Typename.smartWitnessVideoRequest;
            case "DrivingScore": return Typename.drivingScore;
            case "GeoFenceEvent": return Typename.geoFenceEvent;
            case "GeoFenceTransactionLog": return Typename.geoFenceTransactionLog;
            case "JobGeoFenceEvent": return Typename.jobGeoFenceEvent;
            case "FuelEvent": return Typename.fuelEvent;
            case "FuelTransaction": return Typename.fuelTransaction;
        }
        return Typename.unknown;
    }

    @SuppressWarnings("unused")
    private static final String TAG = "TriggerEvent";
}
