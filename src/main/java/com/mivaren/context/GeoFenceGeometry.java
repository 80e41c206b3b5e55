/*
 * Models a fence shape as JSON whose "type" string tells which of the circle, polygon or polyline
 * keys holds the data. Each shape constructor writes the type through TypeId, then writes its
 * payload built from the shapes' own ToJson. The readers Circle(), Polygon() and Polyline() read
 * only their own key and never check the type, so Type() is what tells which one is filled. Point,
 * Circle and Polyline are nested wrappers on the same JSON-backed base.
 */
package com.mivaren.context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoFenceGeometry extends CkBase {

    public enum Type{
        circle,
        polygon,
        polyline,
        unknown,
    }

    public GeoFenceGeometry() {}

    public Circle Circle()
    {
        return new Circle(jsonObj.optJSONObject("circle"));
    }

    public List<Point> Polygon()
    {
        ArrayList<Point> result = new ArrayList<>();
        try {
            // A missing polygon key gives an empty list. An element that is not an object ends the
            // loop with the points read so far.
            JSONArray arr = jsonObj.getJSONArray( "polygon");
            for (int i=0, sz=arr.length(); i<sz; ++i){
                result.add(new Point(arr.getJSONObject(i)));
            }
        } catch (JSONException ignored){ }
        return result;
    }

    public Polyline Polyline()
    {
        return  new Polyline( jsonObj.optJSONObject("polyline") ) ;
    }

    private String TypeId()
    {
        return optString(jsonObj, "type", "");
    }

    /**
     * Case-sensitive inverse of TypeId(Type): "Circle" maps to circle, and any other string maps
     * to unknown, including the "" written for unknown.
     */
    public Type Type()
    {
        switch (TypeId()){
            case "Circle": return Type.circle;
            case "Polygon": return Type.polygon;
            case "Polyline": return Type.polyline;
            default: return Type.unknown;
        }
    }

    public static String TypeId(Type type)
    {
      switch (type){
          case circle:  return  "Circle";
          case polygon: return  "Polygon";
          case polyline: return  "Polyline";
          default: return "";
      }
    }

    public GeoFenceGeometry(Circle circle)
    {
        super();
        try {
            jsonObj.put("type", TypeId(Type.circle));
            jsonObj.put("circle", circle.ToJson() );
        } catch (JSONException ignored){}
    }

    public GeoFenceGeometry(List<Point> polygon)
    {
        super();
        try {
            jsonObj.put("type", TypeId(Type.polygon));
            JSONArray arr = new JSONArray();
            // A null list throws NullPointerException here, which the JSONException catch does not
            // cover.
            for (Point p: polygon) {
                arr.put(p.ToJson());
            }
            jsonObj.put("polygon", arr);
        } catch (JSONException ignored){}
    }

    public GeoFenceGeometry(Polyline polyline)
    {
        super();
        try {
            jsonObj.put("type", TypeId(Type.polyline));
            jsonObj.put("polyline", polyline.ToJson() );
        } catch (JSONException ignored){}
    }

    public GeoFenceGeometry(String jsonStr) {
        super(jsonStr);
    }
    public GeoFenceGeometry(JSONObject jsonObj) {
        super(jsonObj);
    }

    public static class Point extends CkBase{

        public Point(double lat, double lng)
        {
            super();
            try {
                jsonObj.put("lat", lat);
                jsonObj.put("lng", lng);
            }catch (JSONException ignored){}

        }
        /**
         * Copies only lat and lng through the getters, so a Circle passed in as the source loses
         * its radius.
         */
        public Point(Point p)
        {
            this(p.Lat(), p.Lng());
        }
        public double Lat()
        {
            return jsonObj.optDouble("lat", 0);
        }
        public double Lng()
        {
            return jsonObj.optDouble("lng", 0);
        }

        public Point(String jsonStr) {
            super(jsonStr);
        }
        public Point(JSONObject jsonObj) {
            super(jsonObj);
        }
    }

    /**
     * Stores centre and radius side by side in one flat object. For example, Circle(new
     * Point(52.1, 4.3), 150) holds lat 52.1, lng 4.3 and radiusMeters 150. RadiusMeters() reads 0
     * if the key is missing.
     */
    public static class Circle extends Point{
        public Circle(Point center, double radiusMeters)
        {
            super(center);
            try{
                jsonObj.put("radiusMeters", radiusMeters);
            }catch (JSONException ignored){}
        }
        public double RadiusMeters()
        {
            return jsonObj.optDouble("radiusMeters", 0);
        }

        public Circle(String jsonStr) {
            super(jsonStr);
        }
        public Circle(JSONObject jsonObj) {
            super(jsonObj);
        }
    }

    public static class Polyline extends CkBase{
        /**
         * Points are serialised in list order. Width is stored as given, and Width() reads 0 when
         * it is absent.
         */
        public Polyline(List<Point> coordinates, double width){
            super();
            try {
                JSONArray arr = new JSONArray();
                for (Point p : coordinates) {
                    arr.put(p.ToJson());
                }
                jsonObj.put("coordinates", arr);
                jsonObj.put("width", width);
            }catch (JSONException ignored){}
        }
        public List<Point> Coordinates()
        {
            ArrayList<Point> result = new ArrayList<>();
            try {
                JSONArray arr = jsonObj.getJSONArray( "coordinates");
                for (int i=0, sz=arr.length(); i<sz; ++i){
                    result.add(new Point(arr.getJSONObject(i)));
                }
            } catch (JSONException ignored){ }
            return result;
        }
        public double Width()
        {
            return jsonObj.optDouble("width", 0);
        }

        public Polyline(String jsonStr) {
            super(jsonStr);
        }
        public Polyline(JSONObject jsonObj) {
            super(jsonObj);
        }
    }


}
