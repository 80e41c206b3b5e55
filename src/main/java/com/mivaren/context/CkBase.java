/*
 * Base for the JSON-backed model classes: each instance keeps one JSONObject, either adopted as
 * given or parsed from text, and subclasses read their fields from it. The helpers here turn a
 * nested array into subclass objects through reflection, read time zones, UUIDs and timestamps,
 * and write zone and UUID values back. Most failures are logged through Diag.w or caught, and
 * callers get an empty list, zero or an unchanged object.
 */
package com.mivaren.context;

import com.mivaren.util.TZ;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class CkBase {

    private static final String TAG = "CkBase";

    // Returns the fallback for missing and JSON-null values alike
    public static String optString(JSONObject json, String key, String fallback) {
        if (json.isNull(key))
            return fallback;
        else
            return json.optString(key, fallback);
    }

    /**
     * ToJson returns this same reference, so edits a caller makes to it show up in every accessor.
     */
    protected JSONObject jsonObj;

    public CkBase() { this.jsonObj = new JSONObject(); }
    /**
     * Keeps the given object itself rather than a copy, so caller and wrapper see each other's
     * edits.
     */
    public CkBase(JSONObject o) { this.jsonObj = o; }
    /**
     * If the text does not parse, jsonObj is left empty and the object holds no data.
     */
    public CkBase(String json) {
        try {
            this.jsonObj = new JSONObject(json);
        }
        catch (JSONException e) { this.jsonObj = new JSONObject(); Diag.w(TAG, "Failed to create vehicle", e); }
    }

    /**
     * Builds one T per element of the named array through T's declared constructor taking a
     * JSONObject. A missing or non-array field, or a T without that constructor, gives an empty
     * list and a warning. If element i is not an object, the elements before i are kept and the
     * rest are dropped.
     */
    public <T extends CkBase> ArrayList<T> GetObjectArray(String field, Class<T> c) {

        ArrayList<T> list = new ArrayList<>();

        try {
            JSONArray jsonArray = jsonObj.getJSONArray(field);
            int len = jsonArray.length();

            Constructor<T> ctor = c.getDeclaredConstructor(JSONObject.class);

            for (int i = 0; i < len; ++i) {
                JSONObject obj = jsonArray.getJSONObject(i);
                list.add(ctor.newInstance(obj));
            }
        }
        catch (JSONException e) { Diag.w(TAG, "Failed to find field " + field, e); }
        catch (NoSuchMethodException e) { Diag.w(TAG, "Failed to find ctor class " + c, e); }
        catch (IllegalAccessException e) { Diag.w(TAG, "Failed to construct object", e); }
        catch (InstantiationException e) { Diag.w(TAG, "Failed to instantiate", e); }
        catch (InvocationTargetException e) { Diag.w(TAG, "Failed to invoke constructor", e); }

        return list;
    }

    public TimeZone GetTimeZoneIfExist(String jsTzField) {
        String tzStr = jsonObj.optString(jsTzField);
        return TZ.ParseTzIfExist(tzStr);
    }

    public SimpleTimeZone GetTimezone(String jsTzField, long tstamp) {
        String tzStr = jsonObj.optString(jsTzField);
        return TZ.ParseTz(tzStr, tstamp);
    }

    /**
     * A missing field becomes an empty string, and a malformed one is passed as is;
     * UUID.fromString throws IllegalArgumentException for either, and nothing here catches it.
     */
    public UUID GetUuid(String jsUuidField) { return UUID.fromString(jsonObj.optString(jsUuidField, "")); }

    public void SetTimezone(String jsTzField, TimeZone tz) {
        try { jsonObj.put("timeZone", TZ.ToSvrFmt(tz)); }
        catch (JSONException e) {
            Diag.w(TAG, "Failed to set timezone for " + jsTzField, e);
        }
    }

    public void SetUuid(String jsUuidField, UUID uuid) {
        try { jsonObj.put(jsUuidField, uuid.toString()); }
        catch (JSONException e) {
            Diag.w(TAG, "Failed to set uuid for " + jsUuidField, e);
        }
    }

    public JSONObject ToJson() {
        return jsonObj;
    }
    public String ToJsonStr() {
        return ToJson().toString();
    }

    // Reads the field as epoch millis, or else parses it as a date string; 0 when absent or unparsable
    public long getTimeStamp(String timeField, String tzField) {
        // optLong yields 0 for a missing key and for text that is not a number, so a date string
        // falls through to the parse below. A stored 0 also falls through: optString gives "0",
        // which does not match the pattern, and the catch returns 0.
        long timeStamp = jsonObj.optLong(timeField, 0);
        if (timeStamp != 0)
            return timeStamp;

        String timeStr = optString(jsonObj, timeField, "");
        if (timeStr.isEmpty())
            return 0;

        try {
            DateFormat formatter =
                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            TimeZone timeZone = GetTimeZoneIfExist(tzField);
            // The trailing Z is matched as literal text, so with no zone field the time is read in
            // UTC.
            if (timeZone != null)
                formatter.setTimeZone(timeZone);
            else
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = formatter.parse(timeStr);
            return date.getTime();
        }
        catch (Exception e) {
            return 0;
        }
    }
}
