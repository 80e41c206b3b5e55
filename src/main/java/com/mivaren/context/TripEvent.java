/*
 * Minimal wrapper over a trip event JSON object that exposes only its id, which optString gives as
 * "" when the key is absent.
 */
package com.mivaren.context;

import org.json.JSONObject;

public class TripEvent extends CkBase {
    @SuppressWarnings("unused")
    public TripEvent(String json) {
        super(json);
    }
    public TripEvent(JSONObject aJsonObj) {
        super(aJsonObj);
    }

    @SuppressWarnings("unused")
    public String GetId() { return jsonObj.optString("id"); }

    @SuppressWarnings("unused")
    private static final String TAG = "TripEvent";
}
