/*
 * Reads a boolean task's stored value, its configured default and its points.
 */
package com.mivaren.context;

import org.json.JSONObject;

public class JobTaskBoolean extends JobTask {

    public JobTaskBoolean(String jsonStr) {
        super(jsonStr);
    }

    public JobTaskBoolean(JSONObject json) {
        super(json);
    }

    /**
     * Missing or null data, or data that is not a boolean, reaches the catch and returns
     * DefaultValue, so this getter never reports an unset state.
     */
    public boolean CurrentValue() {
        try {
            if (Value().jsonObj.isNull("data")) {
                throw new Exception();
            }
            return Value().jsonObj.getBoolean("data");
        } catch (Exception e) {
            return DefaultValue();
        }
    }

    public boolean DefaultValue() {
        return Configuration().jsonObj.optBoolean("defaultValue", false);
    }

    public int Points() {
        return Configuration().jsonObj.optInt("points", 0);
    }
}
