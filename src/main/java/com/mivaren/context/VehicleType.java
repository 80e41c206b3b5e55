/*
 * Holds one vehicle type's JSON, passing the text or parsed object to CkBase.
 */
package com.mivaren.context;

import org.json.JSONObject;

/** A vehicle type posted to the engine as JSON. */
public class VehicleType extends CkBase {
    public VehicleType(String json) { super(json); }
    public VehicleType(JSONObject json) { super(json); }

}
