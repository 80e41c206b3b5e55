/*
 * Pairs an identity field config id with a value in JSON; because the string and JSONObject
 * constructors are private, other classes can build one only from an id and a value.
 */
package com.mivaren.context;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentityField extends CkBase {
    public IdentityField(int  identityFieldConfigId, String value)
    {
        super();
        try{
            jsonObj.put("identityFieldConfigId", identityFieldConfigId);
            jsonObj.put("value", value);
        }catch (JSONException ignored){}
    }

    public int IdentityFieldConfigId(){ return jsonObj.optInt("identityFieldConfigId");}
    public String Value(){ return optString(jsonObj, "value", "");}

    private IdentityField(String jsonStr) {
        super(jsonStr);
    }
    private IdentityField(JSONObject jsonObj) {
        super(jsonObj);
    }
}
