/*
 * Wraps a route's JSON object with no accessors of its own.
 */
package com.mivaren.context;

import org.json.JSONObject;

/** Directions between points, as given by the engine. */
public class Route extends CkBase {
    public Route(String json) { super(json); }
    public Route(JSONObject json) { super(json); }

}
