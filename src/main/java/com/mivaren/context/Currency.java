/*
 * Exposes currency fields read on demand from a JSON object held by the base class, with a default
 * returned for any key that is missing.
 */
package com.mivaren.context;

import org.json.JSONObject;

public class Currency extends CkBase {

    public Currency(JSONObject obj) {
        super(obj);
    }

    public Currency(String objStr) {
        super(objStr);
    }

    /**
     * optString gives an empty string, not null, when the key is absent.
     */
    public String CodeAlphabetic() {
        return jsonObj.optString("codeAlphabetic");
    }

    public String CodeNumeric() {
        return jsonObj.optString("codeNumeric");
    }

    /**
     * A missing or non-numeric id gives -1.
     */
    public long Id() {
        return jsonObj.optLong("id", -1);
    }

    public int MinorUnit() {
        return jsonObj.optInt("minorUnit", 0);
    }

    public String Name() {
        return jsonObj.optString("name");
    }

    public String Symbol() {
        return jsonObj.optString("symbol");
    }
}
