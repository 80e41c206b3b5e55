/*
 * Holds the JSON for one interval's trip states, passing the text or parsed object to CkBase.
 */
package com.mivaren.context;

import org.json.JSONObject;

/** Trip states aggregated over one interval. */
public class TripStateAggregate extends CkBase {
    public TripStateAggregate(String json) { super(json); }
    public TripStateAggregate(JSONObject json) { super(json); }

}
