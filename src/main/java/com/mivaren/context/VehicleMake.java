/*
 * Holds one vehicle make's JSON, passing the text or parsed object to CkBase.
 */
package com.mivaren.context;

import org.json.JSONObject;

/** A vehicle make, as listed by the engine. */
public class VehicleMake extends CkBase {
    public VehicleMake(String json) { super(json); }
    public VehicleMake(JSONObject json) { super(json); }

}
