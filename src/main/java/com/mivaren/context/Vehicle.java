/*
 * JSON-backed vehicle record that can be built from field values or a JSON string, read back
 * through accessors with defaults, and compared field by field.
 */
package com.mivaren.context;

import java.util.UUID;

import org.json.JSONException;

public class Vehicle extends CkBase {
    @SuppressWarnings("unused")
    public Vehicle(UUID aId, String aLabel, String aVehicleClassId, boolean aIsActive, boolean aIsDefault) {
        try {
            SetUuid("id", aId);
            jsonObj.put("vehicleClassId", aVehicleClassId);
            jsonObj.put("label", aLabel);
            jsonObj.put("isActive", aIsActive);
            jsonObj.put("isDefault", aIsDefault);
        } catch (JSONException jex) {
            Diag.w(TAG, "Exception in ctor", jex);
        }
    }
    @SuppressWarnings("unused")
    private Vehicle(String jsonObj) {
        super(jsonObj);
    }
    /**
     * Missing flags read as false, the same value the equality check then compares.
     */
    public boolean Active() { return jsonObj.optBoolean("isActive", false); }
    public boolean Default() { return jsonObj.optBoolean("isDefault", false); }
    public UUID Id() { return GetUuid("id"); }
    public String Label() { return jsonObj.optString("label", ""); }
    @SuppressWarnings("unused")
    public String VehicleClassId() { return jsonObj.optString("vehicleClassId", ""); }

    /**
     * Two vehicles are equal when id, label, vehicle class id and both flags all match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
        {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass()))
        {
            return false;
        }
        Vehicle vehicle = (Vehicle)o;
        // Id() comes from GetUuid and is compared with equals.
        if (!Id().equals(vehicle.Id()))
        {
            return false;
        }
        if (!Label().equals(vehicle.Label()))
        {
            return false;
        }
        if (!VehicleClassId().equals(vehicle.VehicleClassId()))
        {
            return false;
        }
        if (Active() != vehicle.Active())
        {
            return false;
        }
        if (Default() != vehicle.Default())
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Wraps the JSON from ToJsonStr, giving text of the form "Vehicle{ {...} }".
        return "Vehicle{ " + ToJsonStr() + " }";
    }

    private static final String TAG = "Vehicle";
}
