/*
 * Reads an identity field's settings and its validation schema from JSON, and both constructors
 * are private. Schema() wraps the nested schema object, and getDataType classifies that schema
 * from its instanceof and type strings.
 */
package com.mivaren.context;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentityFieldConfig extends CkBase {
    public static class Schema extends  CkBase{
        public enum DataType{
            typeUnknown,
            typeDate,
            typeString,
            typeInteger,
            typeNumber,
            typeBoolean,
            typeNull,

        }

        public String InstanceOf(){ return optString(jsonObj, "instanceof", "");}
        /**
         * Each limit reads 0 when absent, so a missing limit cannot be told apart from an explicit
         * 0.
         */
        public int MaxLength(){ return jsonObj.optInt("maxLength");}
        public int Maximum(){ return jsonObj.optInt("maximum");}
        public int MinLength(){ return jsonObj.optInt("minLength");}
        public int Minimum(){ return jsonObj.optInt("minimum");}
        /**
         * Falls back to ".*", a pattern that accepts any string.
         */
        public String Pattern(){ return optString(jsonObj, "pattern", ".*");}
        public String Type(){ return optString(jsonObj, "type", "");}


        public DataType getDataType()
        {
            // instanceof is checked first, so {"type":"string","instanceof":"Date"} gives
            // typeDate. Only date and string are detected, and every other type yields
            // typeUnknown. Locale.US keeps the lowercasing independent of the device language.
            if (InstanceOf().toLowerCase(Locale.US).equals("date")){
                return DataType.typeDate;
            }
            else if (Type().toLowerCase(Locale.US).equals("string") ){
                return DataType.typeString;
            }
            else{
                return DataType.typeUnknown;
            }

        }

        private Schema(String jsonStr) {
            super(jsonStr);
        }
        private Schema(JSONObject jsonObj) {
            super(jsonObj);
        }
    }

    public int Id(){return jsonObj.optInt("id");}
    public boolean IsRequired(){ return jsonObj.optBoolean("isRequired", false);}
    public String Name(){ return optString(jsonObj, "name", "");}
    public int Order(){ return jsonObj.optInt("order");}
    public Schema Schema(){
        try {
            return new Schema(jsonObj.getJSONObject("schema"));
        } catch (JSONException e) {
            return null;
        }
    }

    private IdentityFieldConfig(String jsonStr) {
        super(jsonStr);
    }
    private IdentityFieldConfig(JSONObject jsonObj) {
        super(jsonObj);
    }
}
