/*
 * Builds the JSON body that registers this device, holding only its push token.
 */
package com.mivaren.context;

import org.json.JSONException;

/** The device as registered with the engine: its push token. */
public class Device extends CkBase {
    private static final String TAG = "Device";

    public Device(String pushToken) {
        super();
        // A null token leaves the object without a pushToken key, since org.json's put with a null
        // value removes the mapping.
        try { jsonObj.put("pushToken", pushToken); }
        catch (JSONException e) { Diag.w(TAG, "Failed to set push token", e); }
    }
}
