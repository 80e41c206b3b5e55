/*
 * Immutable record of a tracked activity: id, type, lifecycle and analysis states, start and end
 * times with their time zones, and a list of map points. One constructor takes the values
 * directly. The other parses a JSON string and maps state strings to the int constants, while
 * ToJson writes the reverse form using StateStr and AnalysisStateStr. equals, hashCode and
 * toString are built from the same fields.
 */
package com.mivaren.context;

import com.mivaren.util.TZ;

import java.util.ArrayList;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity extends CkBase {

    private static final String TAG = "Activity";
    /**
     * Type codes; TypeStr names all of them except TELEMATICS, which yields an empty string.
     */
    public static final int OTHER = 0;
    public static final int TRANSPORTATION = 1;

    public static final int WALKING = 2;

    public static final int STILL = 3;
    static final int TELEMATICS = 5;
    public static final int HI_SPEED = 4;
    /**
     * Analysis codes, mapped to and from text by strToAnalysisState and AnalysisStateStr.
     */
    public static final int ANALYSIS_PENDING = 0;
    public static final int ANALYSIS_SUCCEEDED = 1;
    public static final int ANALYSIS_FAILED = 2;
    /**
     * Lifecycle codes, mapped to and from text by strToState and StateStr.
     */
    public static final int IN_PROGRESS = 0;
    public static final int COMPLETE = 1;
    public static final int ANALYZED = 2;
    public static final int DELETED = 3;
    protected final ArrayList<Point> locations;
    protected final long startTime;
    protected final long endTime;
    protected final int state;
    protected final int analysisState;
    protected final UUID id;
    protected final int type;
    protected final SimpleTimeZone endTZ;
    protected final SimpleTimeZone startTZ;

    /**
     * The list reference is stored as given, so later changes by the caller show through
     * Locations().
     */
    public Activity(UUID id, int type, int state, int analysisState, long startTime, long endTime, SimpleTimeZone startTZ, SimpleTimeZone endTZ, ArrayList<Point> locations) {
        super();
        this.id = id;
        this.type = type;
        this.state = state;
        this.analysisState = analysisState;
        this.startTime = startTime;
        this.endTime = endTime;
        this.startTZ = startTZ;
        this.endTZ = endTZ;
        this.locations = locations;
    }

    /**
     * Logs a one-line summary of the incoming JSON through opt lookups, so missing keys print
     * defaults; for map points only the count and the first entry are shown.
     */
    private void Log(JSONObject json) throws JSONException {
        String logStr = "Activity: " + "id: " + json.optString("id", "") + ", " + "startTime: " + json.optLong("startTime", 0L) + ", " + "endTime: " + json.optLong("endTime", 0L) + ", " + "startTz: " + json.optString("startTimeZone", "") + ", " + "endTz: " + json.optString("endTimeZone", "") + ", " + "state: " + json.optString("state", "") + ", " + "analysisState: " + json.optString("analysisState", "");

        if (!json.isNull("mapPoints")) {
            JSONArray mapPoints = json.getJSONArray("mapPoints");
            logStr += ", mapPoints: " + mapPoints.length();
            if (mapPoints.length() > 0) logStr += " -> [" + String.valueOf(mapPoints.opt(0)) + "]";
        }

        Diag.d(TAG, logStr);
    }

    private int strToState(String stateStr) {
        // Locale.US keeps upper-casing independent of the device locale. Both spellings map to
        // IN_PROGRESS, e.g. "inProgress" becomes "INPROGRESS"; any unrecognised text falls back to
        // ANALYZED.
        switch (stateStr.toUpperCase(Locale.US)) {
            case "INPROGRESS":
            case "IN_PROGRESS":
                return IN_PROGRESS;
            case "COMPLETE":
                return COMPLETE;
            case "DELETED":
                return DELETED;
            default:
                return ANALYZED;
        }
    }

    private int strToAnalysisState(String analysisStr) {
        // Only PENDING and FAILED are recognised; any other text is treated as SUCCEEDED.
        switch (analysisStr.toUpperCase(Locale.US)) {
            case "PENDING":
                return ANALYSIS_PENDING;
            case "FAILED":
                return ANALYSIS_FAILED;
            default:
                return ANALYSIS_SUCCEEDED;
        }
    }

    /**
     * Output matches what strToState accepts, so a state written by ToJson parses back to the same
     * code.
     */
    public String StateStr() {
        switch (state) {
            case IN_PROGRESS:
                return "IN_PROGRESS";
            case COMPLETE:
                return "COMPLETE";
            case DELETED:
                return "DELETED";
            default:
                return "ANALYZED";
        }
    }

    public String AnalysisStateStr() {
        switch (analysisState) {
            case ANALYSIS_PENDING:
                return "PENDING";
            case ANALYSIS_FAILED:
                return "FAILED";
            default:
                return "SUCCEEDED";
        }
    }

    public String TypeStr() {
        switch (type) {
            case OTHER:
                return "OTHER";
            case TRANSPORTATION:
                return "TRANSPORTATION";
            case WALKING:
                return "WALKING";
            case STILL:
                return "STILL";
            case HI_SPEED:
                return "HI_SPEED";
            default:
                return "";
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Activity)) return false;

        Activity activity = (Activity) o;

        if (type != activity.type) return false;
        if (state != activity.state) return false;
        if (analysisState != activity.analysisState) return false;
        if (startTime != activity.startTime) return false;
        if (endTime != activity.endTime) return false;
        if (!id.equals(activity.id)) return false;
        return locations != null ? locations.equals(activity.locations) : activity.locations == null;
    }

    @Override
    public int hashCode() {
        int result = id.hashCode();
        result = 31 * result + type;
        result = 31 * result + state;
        result = 31 * result + analysisState;
        result = 31 * result + (int) (startTime ^ (startTime >>> 32));
        result = 31 * result + (int) (endTime ^ (endTime >>> 32));
        result = 31 * result + startTZ.hashCode();
        result = 31 * result + endTZ.hashCode();
        result = 31 * result + (locations != null ? locations.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Activity{" + "id=" + id + ", type=" + type + ", state=" + StateStr() + ", analysisState=" + AnalysisStateStr() + ", startTime=" + startTime + ", endTime=" + endTime + ", " + "startTZ=" + startTZ + ", endTZ=" + endTZ + ", locations=" + locations + '}';
    }

    /***** Get Methods *****/
    public UUID Id() {
        return id;
    }

    public int Type() {
        return type;
    }

    public int State() {
        return state;
    }

    public int AnalysisState() {
        return analysisState;
    }

    public long StartTime() {
        return startTime;
    }

    public long EndTime() {
        return endTime;
    }

    public TimeZone StartTimeZone() {
        return startTZ;
    }

    public TimeZone EndTimeZone() {
        return endTZ;
    }

    public ArrayList<Point> Locations() {
        return locations;
    }

    @Override
    public JSONObject ToJson() {
        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put("id", id.toString());
            resultObj.put("startTime", startTime);
            resultObj.put("endTime", endTime);
            resultObj.put("startTimeZone", TZ.TzToStr(startTZ));
            resultObj.put("endTimeZone", TZ.TzToStr(endTZ));
            resultObj.put("state", StateStr());
            resultObj.put("analysisState", AnalysisStateStr());

            JSONArray pointArray = new JSONArray();
            for (Point pt : locations) {
                JSONArray ptArray = new JSONArray();
                ptArray.put(pt.Latitude());
                ptArray.put(pt.Longitude());
                pointArray.put(ptArray);
            }

            resultObj.put("mapPoints", pointArray);
        } catch (JSONException e) {
            Diag.w(TAG, "Failed to convert drive to json " + e);
        }
        return resultObj;
    }

    /**
     * Reads the form produced by ToJson. Missing times default to 0, and each time zone comes from
     * GetTimezone, which is given that zone's key and the matching time.
     */
    public Activity(String jsonStr) throws JSONException {
        super();
        JSONObject json = new JSONObject(jsonStr);
        Log(json);

        this.id = UUID.fromString(json.optString("id", ""));

        this.startTime = json.optLong("startTime", 0L);
        this.endTime = json.optLong("endTime", 0L);

        this.startTZ = GetTimezone("startTimeZone", startTime);
        this.endTZ = GetTimezone("endTimeZone", endTime);

        this.locations = new ArrayList<>();

        // An absent or null mapPoints leaves the list empty; null entries are skipped with a
        // warning.
        if (!json.isNull("mapPoints")) {
            JSONArray locationsJson = json.getJSONArray("mapPoints");
            for (int i = 0; i < locationsJson.length(); i++) {
                if (locationsJson.isNull(i)) {
                    Diag.w(TAG, "mapPoints is null at " + i + " of " + locationsJson.length());
                } else {
                    // An entry that is not an array throws JSONException, which aborts the whole
                    // parse.
                    JSONArray pointJson = locationsJson.getJSONArray(i);
                    double lat = pointJson.optDouble(0, 0.0);
                    double lon = pointJson.optDouble(1, 0.0);
                    // A pair at exactly 0,0 is dropped as unparsed, because missing or non-numeric
                    // coordinates also read as 0.0. For example, [12.5] is kept as 12.5,0.0, but
                    // ["x"] is dropped.
                    if (lat == 0.0 && lon == 0.0) {
                        Diag.w(TAG, "Error parsing mapPoints " + i + " of " + locationsJson.length() + ": " + pointJson.toString());
                    } else {
                        locations.add(new Point(lat, lon));
                    }
                }
            }
        }
        // No type key is read, so every parsed activity is TRANSPORTATION.
        this.type = Activity.TRANSPORTATION;
        // Missing keys default to ANALYZED and SUCCEEDED.
        this.state = strToState(json.optString("state", "ANALYZED"));
        this.analysisState = strToAnalysisState(json.optString("analysisState", "SUCCEEDED"));
    }
}
