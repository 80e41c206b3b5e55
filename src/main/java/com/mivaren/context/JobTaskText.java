/*
 * Reads a free-text task's entered text, its default and its points.
 */
package com.mivaren.context;

import org.json.JSONObject;

public class JobTaskText extends JobTask {

    public JobTaskText(String jsonStr) {
        super(jsonStr);
    }

    public JobTaskText(JSONObject json) {
        super(json);
    }

    /**
     * Returns null when data is missing or null, unlike DefaultValue, which falls back to an empty
     * string.
     */
    public String CurrentValue() {
        try {
            if (Value().jsonObj.isNull("data")) {
                throw new Exception();
            }
            return Value().jsonObj.getString("data");
        } catch (Exception e) {
            return null;
        }
    }

    public String DefaultValue() {
        return optString(Configuration().jsonObj, "defaultValue", "");
    }

    public int Points() {
        return Configuration().jsonObj.optInt("points", 0);
    }
}
