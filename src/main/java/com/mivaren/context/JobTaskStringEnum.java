/*
 * Reads a choice task's selected string, its default, its list of allowed values and its per-entry
 * points from configuration.
 */
package com.mivaren.context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobTaskStringEnum extends JobTask {

    public JobTaskStringEnum(String jsonStr) {
        super(jsonStr);
    }

    public JobTaskStringEnum(JSONObject json) {
        super(json);
    }

    /**
     * Returns null for missing or null data, while DefaultValue returns an empty string when
     * unset. Callers can therefore tell "no selection" apart from an empty default.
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

    public boolean IsTriState() {
        return Configuration().jsonObj.optBoolean("isTriState", false);
    }

    /**
     * optJSONArray gives null when "points" is absent; the exception that length() then throws is
     * caught and an empty list is returned. Values read before a failing element stay in the list.
     */
    public ArrayList<Integer> Points() {
        ArrayList<Integer> arr = new ArrayList<>();
        try {
            JSONArray jsonArray = Configuration().jsonObj.optJSONArray("points");
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                arr.add(jsonArray.getInt(i));
            }
        } catch (Exception e) {
        }
        return arr;
    }

    /**
     * A missing "values" array yields an empty list, and null entries come back as empty strings.
     */
    public List<String> Values() {
        List<String> values = new ArrayList<>();
        try {
            JSONArray valuesJS = Configuration().jsonObj.getJSONArray("values");
            int l = valuesJS.length();
            for (int i = 0; i < l; i++) {
                values.add(valuesJS.optString(i, ""));
            }
        } catch (Exception ex) {
        }
        return values;
    }
}
