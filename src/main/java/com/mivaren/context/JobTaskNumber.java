/*
 * Reads a numeric task's value, its configured default and its points.
 */
package com.mivaren.context;

import org.json.JSONObject;

public class JobTaskNumber extends JobTask {

    /**
     * Sentinel that DefaultValue returns when the configuration has no usable defaultValue;
     * callers compare against it rather than against null.
     */
    public static final double UNSET_VALUE = Double.MAX_VALUE;

    public JobTaskNumber(String jsonStr) {
        super(jsonStr);
    }

    public JobTaskNumber(JSONObject json) {
        super(json);
    }

    /**
     * Returns null when data is missing, null or not numeric.
     */
    public Double CurrentValue() {
        try {
            if (Value().jsonObj.isNull("data")) {
                throw new Exception();
            }
            return Value().jsonObj.getDouble("data");
        } catch (Exception e) {
            return null;
        }
    }

    public Double DefaultValue() {
        return Configuration().jsonObj.optDouble("defaultValue", UNSET_VALUE);
    }

    public int Points() {
        return Configuration().jsonObj.optInt("points", 0);
    }
}
