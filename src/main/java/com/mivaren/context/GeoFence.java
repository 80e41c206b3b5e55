/*
 * Wraps a geofence record held as JSON in the inherited jsonObj. One constructor writes the
 * fields, and the getters read them back with defaults. Type values pass through TypeId when
 * written and through Type() when read, so the enum and stored strings such as "Stop" must stay in
 * step. Nested objects are turned into new GeoFence, GeoFenceCollection and GeoFenceGeometry
 * wrappers on each call and are not cached.
 */
package com.mivaren.context;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoFence extends CkBase {
    public GeoFence() {}

    /**
     * id and geometry are dereferenced, so both must be non-null. name and address go through
     * putOpt and are left out when null. Every fence built here is stored as active. A
     * JSONException is swallowed, which keeps the fields written before it.
     */
    public GeoFence(UUID id, String name, Type type, int order, String geoFenceCollectionId, UUID nestedInId, String address, double distanceMeters, long durationMS, GeoFenceGeometry geometry)
    {
        super();
        try{
            jsonObj.put("id", id.toString());
            jsonObj.putOpt("name", name);
            jsonObj.put("geoFenceType", TypeId(type));
            jsonObj.put("order", order);
            jsonObj.put("isActive", true);
            jsonObj.put("collection", new JSONObject().put("id", geoFenceCollectionId));
            if (nestedInId != null){
                jsonObj.put("nestedIn", new JSONObject().put("id", nestedInId.toString()));
            }
            jsonObj.putOpt("address", address);
            // Only positive values are stored. A value of 0 or -5 leaves the key absent, and
            // DistanceMeters() and DurMS() then read back 0.
            if (distanceMeters> 0){
                jsonObj.put("distanceMeters", distanceMeters);
            }
            if (durationMS > 0){
                jsonObj.put("durMS", durationMS);
            }
            jsonObj.put("geometry", geometry.ToJson());
        }catch (JSONException ignored){}
    }

    public String Address()
    {
        return optString(jsonObj, "address", "");
    }

    public List<GeoFence> Children()
    {
        List<GeoFence> result = new ArrayList<>();
        try {
            // A missing children key throws, so the result is an empty list. An element that is
            // not an object ends the loop, keeping the children read before it.
            JSONArray arr = jsonObj.getJSONArray("children");
            for (int i=0,sz=arr.length(); i<sz; ++i){
                result.add(new GeoFence(arr.getJSONObject(i)));
            }
        } catch (JSONException ignored) {}

        return result;
    }

    /**
     * CreatedAt and UpdatedAt pass an empty time-zone key, while StartTime and EndTime pair with
     * their own zone fields.
     */
    public long CreatedAt()
    {
        return getTimeStamp("createdAt", "");
    }

    public double DistanceMeters()
    {
        return  jsonObj.optDouble("distanceMeters", 0);
    }

    public long DurMS()
    {
        return jsonObj.optLong("durMS");
    }

    public long EndTime()
    {
        return getTimeStamp("endTime", "endTimeZone");
    }
    public TimeZone EndTimeZone()
    {
        return GetTimeZoneIfExist("endTimeZone");
    }

    public String ExternalId()
    {
        return optString(jsonObj, "externalId", "");
    }


    public GeoFenceCollection GeoFenceCollection()
    {
        return new GeoFenceCollection( optString(jsonObj, "collection", ""));
    }

    public GeoFenceGeometry Geometry()
    {
        return new GeoFenceGeometry( jsonObj.optJSONObject("geometry") ) ;
    }

    public String Id( )
    {
        return optString(jsonObj, "id", "");
    }

    public boolean IsActive( )
    {
        return jsonObj.optBoolean("isActive", false);
    }

    public String Name()
    {
        return optString(jsonObj, "name", "");
    }

    public  GeoFence NestedIn()
    {

        return new GeoFence(optString(jsonObj, "nestedIn", ""));
    }

    public  int Order(  )
    {
        return  jsonObj.optInt("order");
    }

    /**
     * With no default given, org.json's optDouble returns NaN when speedLimit is absent, so a
     * missing limit reads as NaN, not 0.
     */
    public double SpeedLimit()
    {
        return jsonObj.optDouble("speedLimit");
    }
    public long StartTime()
    {
        return getTimeStamp("startTime", "startTimeZone");

    }
    public TimeZone StartTimeZone()
    {
        return GetTimeZoneIfExist("startTimeZone");
    }

    private String GeoFenceTypeId()
    {
        return optString(jsonObj, "geoFenceType", "");
    }

    public Type Type()
    {
        // Matching is case-sensitive, so "stop" or "" fall to unknown. For example,
        // TypeId(Type.stop) writes "Stop", and this switch maps it back to stop.
        switch (GeoFenceTypeId()){
            case "Area": return Type.area;
            case "Start": return Type.start;
            case "Stop": return Type.stop;
            case "Trip": return Type.trip;
            case "End": return Type.end;
            default: return  Type.unknown;
        }
    }

    public static String TypeId(Type type)
    {
        switch (type){
            case area: return "Area";
            case start: return "Start";
            case stop: return "Stop";
            case trip: return "Trip";
            case end: return "End";
            default:  return  "";
        }
    }


    public long UpdatedAt()
    {
        return getTimeStamp("updatedAt","");
    }

    public enum Type{
        area,
        start,
        stop,
        trip,
        end,
        unknown,
    }


    public GeoFence(String jsonStr) {
        super(jsonStr);
    }
    public GeoFence(JSONObject jsonObj) {
        super(jsonObj);
    }
}
