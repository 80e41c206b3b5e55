/*
 * Reads the points configured for a section task, which are 0 when none are set.
 */
package com.mivaren.context;

import org.json.JSONObject;

public class JobTaskSection extends JobTask {

    public JobTaskSection(String jsonStr) {
        super(jsonStr);
    }

    public JobTaskSection(JSONObject json) {
        super(json);
    }

    public int Points() {
        return Configuration().jsonObj.optInt("points", 0);
    }
}
