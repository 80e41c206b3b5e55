/*
 * Reads a geofence collection's id and name from its JSON object; an absent id reads as 0 and an
 * absent name as empty.
 */
package com.mivaren.context;

import org.json.JSONObject;

/** A named collection of geofences. */
public class GeoFenceCollection extends CkBase {
    public GeoFenceCollection(String json) { super(json); }
    public GeoFenceCollection(JSONObject json) { super(json); }

    public int Id() { return jsonObj.optInt("id"); }
    public String Name() { return optString(jsonObj, "name", ""); }
}
