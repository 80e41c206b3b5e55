/*
 * Models one drive as an Activity extended with a bounding box, a distance, start and end
 * addresses, a trip category and a context tag. It can also hold vehicle details, per-organisation
 * trip categories and a score. A Drive is built either from values or by parsing a JSON string.
 * ToJson writes back the same keys the JSON constructor reads, except "orgs". equals and hashCode
 * cover the base activity, distance, category, bounds and addresses, but not the tag, vehicle,
 * organisation categories or score.
 */
package com.mivaren.context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"WeakerAccess", "unused", "UseSparseArrays"})
final public class Drive extends Activity {
    private static final String TAG = "Drive";

    private Point northEast;
    private Point southWest;
    private double distance;
    private String startAddress;
    private String endAddress;
    private String tripCategoryId;
    private String contextTag;
    // Maps organisation ID to trip category ID. Only the JSON constructor sets it, so it stays
    // null for drives built from values.
    private Map<Integer, String> orgCats;
    // Null for drives built from values, and an empty string when the parsed JSON has no
    // vehiclePersonal object.
    private String vehicleClass;

    private UUID vehicleId;
    // Stays null unless the parsed JSON contains a "score" object.
    private DriveScore score;

    public String ContextTag() {
        return contextTag;
    }

    public double Distance() {
        return distance;
    }

    public String EndAddress() {
        return endAddress;
    }

    // Sets tripCategoryId to empty and contextTag to "DRIVER"; vehicle, organisation and score
    // data stay unset.
    public Drive(UUID id, int utcOffset, int activeTimeMins, long startTime, long endTime, SimpleTimeZone startingTimezone, SimpleTimeZone endingTimezone, ArrayList<Point> points, double distance, Point northEast, Point southWest, String startAddress, String endAddress) {
        super(id, 1, utcOffset, activeTimeMins, startTime, endTime, startingTimezone, endingTimezone, points);

        this.northEast = northEast;
        this.southWest = southWest;
        this.distance = distance;
        this.startAddress = startAddress;
        this.endAddress = endAddress;

        tripCategoryId = "";
        contextTag = "DRIVER";
    }

    // Same as the constructor above, except that the trip category and context tag come from the
    // caller.
    public Drive(UUID id, int utcOffset, int activeTimeMins, long startTime, long endTime, SimpleTimeZone startingTimezone, SimpleTimeZone endingTimezone, ArrayList<Point> points, double distance, Point northEast, Point southWest, String startAddress, String endAddress, String tripCategoryId, String contextTag) {
        super(id, 1, utcOffset, activeTimeMins, startTime, endTime, startingTimezone, endingTimezone, points);

        this.northEast = northEast;
        this.southWest = southWest;
        this.distance = distance;
        this.startAddress = startAddress;
        this.endAddress = endAddress;
        this.tripCategoryId = tripCategoryId;
        this.contextTag = contextTag;
    }

    public Point NorthEastBound() {
        return northEast;
    }

    public Map<Integer, String> OrgCats() {
        return orgCats;
    }

    public DriveScore Score() {
        return score;
    }

    public Point SouthWestBound() {
        return southWest;
    }

    public String StartAddress() {
        return startAddress;
    }

    // Adds the drive fields to the base Activity JSON. The context tag is written under
    // "contextId", which is the key the JSON constructor reads it from. If a put throws, the
    // remaining keys are skipped, but the partly filled object is still returned.
    @Override
    public JSONObject ToJson() {
        JSONObject json = super.ToJson();

        try {
            json.put("northEastLat", northEast.Latitude());
            json.put("northEastLng", northEast.Longitude());
            json.put("southWestLat", southWest.Latitude());
            json.put("southWestLng", southWest.Longitude());
            json.put("distanceMeters", distance);
            json.put("startAddress", startAddress);
            json.put("endAddress", endAddress);
            json.put("tripCategoryId", tripCategoryId);
            json.put("contextId", contextTag);

            // The vehicle block is written only when the class is non-empty and an ID exists,
            // matching the empty-string or null values that the parser leaves otherwise.
            if(vehicleClass != null && !vehicleClass.equals("") && vehicleId != null) {
                JSONObject vehicleJson = new JSONObject();
                vehicleJson.put("vehicleClassId", vehicleClass);
                vehicleJson.put("id", vehicleId.toString());
                json.put("vehiclePersonal", vehicleJson);
            }

            if(score != null && score.jsonObj != null){
                json.put("score", score.jsonObj);
            }

        } catch (JSONException e) {
            Diag.w(TAG, "Failed to convert drive to json " + e);
        }
        return json;
    }

    @Override
    public String ToJsonStr() {
        return ToJson().toString();
    }

    public String TripCategoryId() {
        return tripCategoryId;
    }

    public void TripCategoryId(String tripCategoryId) {
        this.tripCategoryId = tripCategoryId;
    }

    public String VehicleClass(){
        return vehicleClass;
    }

    public UUID VehicleId(){
        return vehicleId;
    }

    @SuppressWarnings("unchecked")
    public Drive(String json) throws JSONException {
        super(json);

        // super(json) takes the raw string, so the drive-specific keys are read from a separate
        // parse here.
        JSONObject jsonObj = new JSONObject(json);

        northEast = new Point(jsonObj.optDouble("northEastLat", 0), jsonObj.optDouble("northEastLng", 0));
        southWest = new Point(jsonObj.optDouble("southWestLat", 0), jsonObj.optDouble("southWestLng", 0));
        distance = jsonObj.optDouble("distanceMeters", 0);
        startAddress = jsonObj.optString("startAddress", "");
        endAddress = jsonObj.optString("endAddress", "");
        contextTag = jsonObj.optString("contextId", "");
        tripCategoryId = jsonObj.optString("tripCategoryId", "");

        orgCats = new HashMap<>();

        if (jsonObj.has("orgs")) {
            JSONArray orgs = jsonObj.getJSONArray("orgs");

            for (int i = 0; i < orgs.length(); i++) {
                JSONObject orgCat = orgs.getJSONObject(i);
                // If an orgId appears twice, the later category replaces the earlier one.
                orgCats.put(orgCat.getInt("orgId"), orgCat.getString("tripCategoryId"));
            }
        }

        if (jsonObj.has("vehiclePersonal")) {
            JSONObject vehicle = jsonObj.getJSONObject("vehiclePersonal");
            vehicleClass = vehicle.optString("vehicleClassId", "");
            // Without an "id" key vehicleId stays null. A malformed id makes UUID.fromString throw
            // IllegalArgumentException.
            vehicleId = vehicle.has("id") ? UUID.fromString(vehicle.getString("id")) : null;
        } else {
            vehicleClass = "";
            vehicleId = null;
        }

        if(jsonObj.has("score")){
            JSONObject scoreJson = jsonObj.getJSONObject("score");

            if(scoreJson != null){
                score = new DriveScore(scoreJson);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass())
            return false;

        if (!super.equals(o)) return false;
        Drive drive = (Drive) o;

        // Double.compare treats NaN as equal to itself and tells 0.0 and -0.0 apart, which matches
        // the doubleToLongBits value used in hashCode.
        if (Double.compare(drive.distance, distance) != 0) return false;
        if (!tripCategoryId.equals(drive.tripCategoryId)) return false;
        if (!northEast.equals(drive.northEast)) return false;
        if (!southWest.equals(drive.southWest)) return false;
        if (!startAddress.equals(drive.startAddress)) return false;

        return endAddress.equals(drive.endAddress);
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals checks, using 31 as the multiplier. The 64 bits of
        // distance are folded to an int by XOR-ing the high and low halves.
        int result = super.hashCode();
        result = 31 * result + tripCategoryId.hashCode();
        result = 31 * result + northEast.hashCode();
        result = 31 * result + southWest.hashCode();
        long temp;
        temp = Double.doubleToLongBits(distance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + startAddress.hashCode();
        result = 31 * result + endAddress.hashCode();

        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Drive{");
        sb.append("activity= ").append(super.toString());
        sb.append("tripCategoryId='").append(tripCategoryId).append('\'');
        sb.append(", ne=").append(northEast);
        sb.append(", sw=").append(southWest);
        sb.append(", distance=").append(distance);
        sb.append(", startAddress='").append(startAddress).append('\'');
        sb.append(", endAddress='").append(endAddress).append('\'');
        sb.append('}');

        return sb.toString();
    }
}
