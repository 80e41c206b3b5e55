/*
 * Wraps a JSON record of one action taken on a job and reads its fields with fallbacks instead of
 * exceptions. Type() maps the actionType string to an enum. newInstance uses that enum to rebuild
 * the record from the same JSON text as a more specific log subclass, so a plain JobLog is usually
 * passed through newInstance before type-specific getters are used. Nested objects such as job,
 * org, signedInIdentity, valueBefore and valueAfter are wrapped again on every call rather than
 * cached.
 */
package com.mivaren.context;

import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobLog extends CkBase {
    private static final String TAG = "JobLog";

    /**
     * Each constant except _unknown_ matches exactly one actionType string in Type(). A new
     * constant needs a case there, and also one in newInstance if it has its own subclass.
     */
    public enum Type {
        _create_,
        _schedule_,
        _view_,
        _addCustomer_,
        _changeCustomer_,
        _changeAssignee_,
        _addAssignee_,
        _removeAssignee_,
        _addVehicle_,
        _changeVehicle_,
        _changePriority_,
        _changeProgress_,
        _addComment_,
        _addFile_,
        _addStartTime_,
        _changeStartTime_,
        _addEndTime_,
        _changeEndTime_,
        _addDueDate_,
        _changeDueDate_,
        _addTaskValue_,
        _changeTaskValue_,
        _editTaskList_,
        _addStartTimeEstimate_,
        _changeStartTimeEstimate_,
        _addEndTimeEstimate_,
        _changeEndTimeEstimate_,
        _unknown_
    }

    public JobLog(String jsonStr) {
        super(jsonStr);
    }

    /**
     * Serializes the wrapped JSON and parses it again into the subclass that Type() selects, so
     * the result shares no JSON object with the argument. Types with no case here (_create_,
     * _schedule_, _view_, _editTaskList_, _unknown_) return the argument itself. For example,
     * actionType "changedDueDate" gives _changeDueDate_, which yields a JobLogTime that reads the
     * "dueDate" field.
     */
    public static JobLog newInstance(JobLog jobLog) {
        String jsonStr = jobLog.jsonObj.toString();
        switch (jobLog.Type()) {
            case _addCustomer_:
            case _changeCustomer_:
            case _changeAssignee_:
            case _addAssignee_:
            case _removeAssignee_:
                return new JobLogIdentityHuman(jsonStr);
            case _addVehicle_:
            case _changeVehicle_:
                return new JobLogIdentityVehicle(jsonStr);
            case _changePriority_:
                return new JobLogPriority(jsonStr);
            case _changeProgress_:
                return new JobLogProgress(jsonStr);
            case _addComment_:
                return new JobLogComment(jsonStr);
            case _addFile_:
                return new JobLogFile(jsonStr);
            // Each time pair passes the name of the field that JobLogTime reads inside valueBefore
            // and valueAfter.
            case _addStartTime_:
            case _changeStartTime_:
                return new JobLogTime(jsonStr, "startTime");
            case _addEndTime_:
            case _changeEndTime_:
                return new JobLogTime(jsonStr, "endTime");
            case _addDueDate_:
            case _changeDueDate_:
                return new JobLogTime(jsonStr, "dueDate");
            case _addTaskValue_:
            case _changeTaskValue_:
                return new JobLogTask(jsonStr);
            case _addStartTimeEstimate_:
            case _changeStartTimeEstimate_:
                return new JobLogTime(jsonStr, "startTimeEstimate");
            case _addEndTimeEstimate_:
            case _changeEndTimeEstimate_:
                return new JobLogTime(jsonStr, "endTimeEstimate");
        }

        return jobLog;
    }

    public long CreatedDate() {
        return getTimeStamp("createdAt", "createdAtTimeZone");
    }

    public int Id() {
        return jsonObj.optInt("id");
    }

    /**
     * Only a JSONException is caught, so a missing or non-object "job" yields null. This differs
     * from ValueBefore and ValueAfter, which return an empty Value.
     */
    public Job Job() {
        try {
            return new Job(jsonObj.getJSONObject("job"));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A missing coordinate reads as 0.0, which cannot be told apart from a real zero latitude or
     * longitude.
     */
    public double Lat() {
        return jsonObj.optDouble("lat", 0.0);
    }

    public double Lng() {
        return jsonObj.optDouble("lng", 0.0);
    }

    /**
     * A missing "org" object makes getJSONObject throw; the exception is caught and reported as 0.
     * SignedInIdentityId below works the same way.
     */
    public int OrgId() {
        try {
            return jsonObj.getJSONObject("org").optInt("id");
        } catch (Exception e) {
            return 0;
        }
    }

    public String OrgName() {
        try {
            return optString(jsonObj.getJSONObject("org"), "name", "");
        } catch (Exception e) {
            return "";
        }
    }

    public int SignedInIdentityId() {
        try {
            return jsonObj.getJSONObject("signedInIdentity").optInt("id");
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns an empty list when signedInIdentity or its privateKeys array is absent. If reading
     * an element fails partway, the keys already added are still returned.
     */
    public ArrayList<String> SignedInIdentityPrivateKeys() {
        ArrayList<String> privateKeys = new ArrayList<>();
        try {
            JSONArray keysJSON = jsonObj.getJSONObject("signedInIdentity").getJSONArray("privateKeys");
            int l = keysJSON.length();
            for (int i = 0; i < l; i++) {
                privateKeys.add(keysJSON.getString(i));
            }
        } catch (Exception e) {
        }
        return privateKeys;
    }

    public long Time() {
        return getTimeStamp("time", "timeZone");
    }

    public TimeZone TimeZone() {
        return GetTimeZoneIfExist("timeZone");
    }

    public String TransactionUUID() {
        return optString(jsonObj, "transactionUUID", "");
    }

    /**
     * Matching is exact and case-sensitive. Any other actionType, including the empty default from
     * TypeId, maps to _unknown_.
     */
    public Type Type() {
        switch (TypeId()) {
            case "created":
                return Type._create_;
            case "scheduled":
                return Type._schedule_;
            case "viewed":
                return Type._view_;
            case "addedCustomer":
                return Type._addCustomer_;
            case "changedCustomer":
                return Type._changeCustomer_;
            case "changedAssignee":
                return Type._changeAssignee_;
            case "addedAssignee":
                return Type._addAssignee_;
            case "removedAssignee":
                return Type._removeAssignee_;
            case "addedVehicle":
                return Type._addVehicle_;
            case "changedVehicle":
                return Type._changeVehicle_;
            case "changedPriority":
                return Type._changePriority_;
            case "changedProgress":
                return Type._changeProgress_;
            case "addedComment":
                return Type._addComment_;
            case "addedFile":
                return Type._addFile_;
            case "addedStartTime":
                return Type._addStartTime_;
            case "changedStartTime":
                return Type._changeStartTime_;
            case "addedEndTime":
                return Type._addEndTime_;
            case "changedEndTime":
                return Type._changeEndTime_;
            case "addedDueDate":
                return Type._addDueDate_;
            case "changedDueDate":
                return Type._changeDueDate_;
            case "addedTaskValue":
                return Type._addTaskValue_;
            case "changedTaskValue":
                return Type._changeTaskValue_;
            case "editedTaskList":
                return Type._editTaskList_;
            case "addedStartTimeEstimate":
                return Type._addStartTimeEstimate_;
            case "changedStartTimeEstimate":
                return Type._changeStartTimeEstimate_;
            case "addedEndTimeEstimate":
                return Type._addEndTimeEstimate_;
            case "changedEndTimeEstimate":
                return Type._changeEndTimeEstimate_;
            default:
                return Type._unknown_;
        }
    }

    public String TypeId() {
        return optString(jsonObj, "actionType", "");
    }

    public long UpdatedDate() {
        return getTimeStamp("updatedAt", "updatedAtTimeZone");
    }

    /**
     * A missing "valueAfter" gives an empty Value instead of null, so chained reads such as
     * JobLogTime.AfterTime never meet a null receiver.
     */
    public Value ValueAfter() {
        try {
            return new Value(jsonObj.getJSONObject("valueAfter"));
        } catch (Exception e) {
            return new Value();
        }
    }

    public Value ValueBefore() {
        try {
            return new Value(jsonObj.getJSONObject("valueBefore"));
        } catch (Exception e) {
            return new Value();
        }
    }

    public JobLog(JSONObject json) {
        super(json);
    }

    /**
     * Inner rather than static, so each Value is tied to an enclosing JobLog instance. It adds
     * only constructors to CkBase.
     */
    public class Value extends CkBase {
        public Value() {
        }

        public Value(JSONObject json) {
            super(json);
        }

        public Value(String jsonStr) {
            super(jsonStr);
        }
    }
}
