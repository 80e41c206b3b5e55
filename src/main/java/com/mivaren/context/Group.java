/*
 * Holds a group's id, organisation and contact details as JSON, either written by the field
 * constructor or taken whole from a string or JSONObject, and reads them back through plain
 * org.json getters.
 */
package com.mivaren.context;

import org.json.JSONException;
import org.json.JSONObject;

public class Group extends CkBase {
    /**
     * org.json's put removes the key when given a null value, so a null name or contact is absent
     * afterwards and its getter returns "". A JSONException is logged under TAG, not thrown.
     */
    public Group(int id, int orgId, String name, String organization, String contactName, String contactPhone, String contactEmail)
    {
        super();
        try
        {
            jsonObj.put("id", id);
            jsonObj.put("orgId", orgId);
            jsonObj.put("name", name);
            jsonObj.put("organization", organization);
            jsonObj.put("contactName", contactName);
            jsonObj.put("contactPhone", contactPhone);
            jsonObj.put("contactEmail", contactEmail);
        }
        catch (JSONException ex)
        {
            Diag.d(TAG, "Exception in ctor", ex);
        }
    }

    public String ContactEmail() { return jsonObj.optString("contactEmail"); }
    public String ContactName() { return jsonObj.optString("contactName"); }
    public String ContactPhone() { return jsonObj.optString("contactPhone"); }
    /**
     * optInt returns 0 when id or orgId is missing or not numeric.
     */
    public int Id() { return jsonObj.optInt("id"); }
    public String Name() { return jsonObj.optString("name"); }
    public int OrgId() { return jsonObj.optInt("orgId"); }
    public String Organization() { return jsonObj.optString("organization"); }

    public Group(String jsonStr) {
        super(jsonStr);
    }
    public Group(JSONObject jsonObj) {
        super(jsonObj);
    }

    private static final String TAG = "Group";
}
