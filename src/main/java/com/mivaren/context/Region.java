/*
 * Wraps a region's JSON object with no accessors of its own.
 */
package com.mivaren.context;

import org.json.JSONObject;

/** A country region, as listed by the engine. */
public class Region extends CkBase {
    public Region(String json) { super(json); }
    public Region(JSONObject json) { super(json); }

}
