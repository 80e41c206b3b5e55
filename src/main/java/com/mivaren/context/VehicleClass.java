/*
 * JSON-backed vehicle class with id, region, weight range and labels, built from field values or a
 * JSON string and compared on its core fields.
 */
package com.mivaren.context;

import org.json.JSONException;

public class VehicleClass extends CkBase {
    @SuppressWarnings("unused")
    public VehicleClass(String id, String regionId, double VehicleClassminWgt, double maxWgt, String regionLabel, String vehicleClassLabel) {
        try {
            jsonObj.put("id", id);
            jsonObj.put("regionId", regionId);
            jsonObj.put("minWeight", VehicleClassminWgt);
            jsonObj.put("maxWeight", maxWgt);
            jsonObj.put("regionLabel", regionLabel);
            jsonObj.put("label", vehicleClassLabel);
        } catch (JSONException jex) {
            Diag.w(TAG, "Failed to create vehicle", jex);
        }
    }
    @SuppressWarnings("unused")
    private VehicleClass(String jsonObj) {
        super(jsonObj);
    }

    public String Id() { return jsonObj.optString("id", ""); }

    public String Label() { return jsonObj.optString("label", ""); }

    /**
     * A missing weight reads as 0.0, so an absent weight and a stored 0 compare equal.
     */
    public double MaxWeight() { return jsonObj.optDouble("maxWeight", 0.0); }

    public double MinWeight() { return jsonObj.optDouble("minWeight", 0.0); }

    /**
     * RegionLabel plays no part in equals, so two classes that differ only in region label are
     * equal.
     */
    public String RegionLabel() { return jsonObj.optString("regionLabel", ""); }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        // Equality checks id, label, regionId and both weights; the weights are compared with
        // exact double equality.
        VehicleClass vc = (VehicleClass) o;
        if (!Id().equals(vc.Id())) {
            return false;
        }
        if (!Label().equals(vc.Label())) {
            return false;
        }
        if (!regionId().equals(vc.regionId())) {
            return false;
        }
        if (this.MinWeight() != vc.MinWeight()) {
            return false;
        }
        if (this.MaxWeight() != vc.MaxWeight()) {
            return false;
        }
        return true;
    }

    /**
     * Without an explicit fallback, optString gives "" for a missing regionId, which keeps the
     * equals comparison free of nulls.
     */
    @SuppressWarnings("unused")
    public String regionId() { return jsonObj.optString("regionId"); }

    @Override
    public String toString() {
        // Wraps the JSON from ToJsonStr, giving text of the form "VehicleClass{ {...} }".
        return "VehicleClass{ " + ToJsonStr() + " }";
    }

    private static final String TAG = "VehicleClass";
}
