/*
 * Wraps a JSON alarm rule, giving its audio file and its trigger condition as nested wrappers and
 * its id, flags and name as defaulted scalars. Nested objects are read with getJSONObject, and a
 * missing or non-object key is caught and replaced by a wrapper built with the no-argument
 * constructor, so these accessors never return null.
 */
package com.mivaren.context;

import org.json.JSONException;
import org.json.JSONObject;

public class TelematicsAlarmRule  extends CkBase {

    private TelematicsAlarmRule() { }

    @SuppressWarnings("unused")
    private TelematicsAlarmRule(String jsonObj) {
        super(jsonObj);
    }

    @SuppressWarnings("unused")
    private TelematicsAlarmRule(JSONObject aJsonObj) {
        super(aJsonObj);
    }

    /**
     * The File comes from the audioFileAndroid key; a JSONException for a missing or non-object
     * value is swallowed and yields an empty File.
     */
    @SuppressWarnings("unused")
    public File AudioFile() { 
        try { return new File(jsonObj.getJSONObject("audioFileAndroid")); }
        catch (JSONException jex) { return new File(); }
    }
    @SuppressWarnings("unused")
    public Condition Condition() {
        try { return new Condition(jsonObj.getJSONObject("conditionTelematicsEvent")); }
        catch (JSONException jex) { return new Condition(); }
    }
    @SuppressWarnings("unused")
    public long Id() { return jsonObj.optLong("id", 0); }
    @SuppressWarnings("unused")
    public boolean IsActive() { return jsonObj.optBoolean("isActive", false); }
    @SuppressWarnings("unused")
    public boolean IsAlertActive() { return jsonObj.optBoolean("isAlertActive", false); }
    @SuppressWarnings("unused")
    public boolean IsAlertDriver() { return jsonObj.optBoolean("isAlertDriver", false); }
    @SuppressWarnings("unused")
    public String Name() { return CkBase.optString(jsonObj, "name", ""); }

    /**
     * Condition describes the telematics event that fires the rule: its type, a minimum threshold
     * and a minimum duration, each with a default when its key is absent.
     */
    public static class Condition extends CkBase {
        private Condition(String jsonObj) {
            super(jsonObj);
        }

        private Condition(JSONObject aJsonObj) {
            super(aJsonObj);
        }
        private Condition() { }

        @SuppressWarnings("unused")
        public long MinDurMs() { return jsonObj.optLong("telematicsEventDurMsMin", 0); }
        @SuppressWarnings("unused")
        public double MinThreshold() { return jsonObj.optDouble("telematicsEventThresholdMin", 0.0); }
        /**
         * Unlike the rule's own flags, which default to false, an absent key here means the
         * condition counts as real-time.
         */
        @SuppressWarnings("unused")
        public boolean RealTime() { return jsonObj.optBoolean("telematicsEventIsRealTime", true); }
        /**
         * The id is matched exactly by TelematicsEventType.eventType, so an id outside its six
         * names, such as "speed" in lower case, gives UNKNOWN.
         */
        public TelematicsEventType Type() { 
            return TelematicsEventType.eventType(CkBase.optString(jsonObj, "telematicsEventTypeId", "")); 
        }
    }

    @SuppressWarnings("unused")
    private static final String TAG = "TelematicsAlarmRule";
}
