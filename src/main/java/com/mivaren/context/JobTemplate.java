/*
 * Wraps a JSON job template and exposes its fields with defaults. Its child templates are
 * themselves JobTemplate objects, so the whole tree can be walked by calling Children()
 * recursively.
 */
package com.mivaren.context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobTemplate extends CkBase {
    private static final String TAG = "JobTemplate";

    public JobTemplate(String jsonStr) {
        super(jsonStr);
    }

    public JobTemplate(JSONObject json) {
        super(json);
    }

    /**
     * A missing assigneeIdentity gives an identity parsed from an empty JSON object rather than
     * null.
     */
    public IdentityHuman AssigneeIdentity() {
        try {
            return new IdentityHuman(jsonObj.getJSONObject("assigneeIdentity"));
        } catch (JSONException e) {
            return new IdentityHuman("{}");
        }
    }

    /**
     * Reads the "jobTemplateChild" array. When it is absent the list is empty, and children read
     * before a failing element are kept.
     */
    public ArrayList<JobTemplate> Children() {
        ArrayList<JobTemplate> children = new ArrayList<>();
        try {
            JSONArray childrenJSON = jsonObj.getJSONArray("jobTemplateChild");
            int l = childrenJSON.length();
            for (int i = 0; i < l; i++) {
                children.add(new JobTemplate(childrenJSON.getJSONObject(i)));
            }
        } catch (JSONException e) {
        }
        return children;
    }

    public int Id() {
        return jsonObj.optInt("id");
    }

    public boolean IsSchedulable() {
        return jsonObj.optBoolean("isSchedulable", false);
    }

    public int TimeEstimateMinutes() {
        return jsonObj.optInt("timeEstimateMinutes");
    }

    public String Title() {
        return optString(jsonObj, "title", "");
    }
}
