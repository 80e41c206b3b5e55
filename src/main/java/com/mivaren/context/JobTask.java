/*
 * Wraps a JSON job task and reads its fields with defaults instead of exceptions. JobTaskType()
 * maps the jobTaskTypeId string to an enum, and the static newInstance overloads use it to rebuild
 * the task as the matching typed subclass. Those subclasses add CurrentValue, DefaultValue and
 * Points getters over the nested "value" and "configuration" objects. Configuration and Value are
 * wrapped again on every call, so each getter parses them afresh.
 */
package com.mivaren.context;

import org.json.JSONObject;

public class JobTask extends CkBase {
    private static final String TAG = "JobTask";

    /**
     * Defaults differ by flag: a missing isCollapsed or isTimeIncluded reads as true, while a
     * missing isRequired reads as false.
     */
    public static class Configuration extends CkBase {
        public Configuration() {
        }

        public Configuration(JSONObject json) {
            super(json);
        }

        public Configuration(String jsonStr) {
            super(jsonStr);
        }

        public boolean IsCollapsed() {
            return jsonObj.optBoolean("isCollapsed", true);
        }

        public boolean IsRequired() {
            return jsonObj.optBoolean("isRequired", false);
        }

        public boolean IsTimeIncluded() {
            return jsonObj.optBoolean("isTimeIncluded", true);
        }
    }

    public static enum JobTaskType {
        _boolean_,
        _date_,
        _text_enum_,
        _number_,
        _text_,
        _section_,
        _unknown_,
    }

    public static class Value extends CkBase {
        public Value() {
        }

        public Value(JSONObject json) {
            super(json);
        }

        public Value(String jsonStr) {
            super(jsonStr);
        }
    }

    public JobTask() {
    }

    /**
     * A missing "nestedIn" object falls back to a task built with the no-argument constructor, so
     * NestedInId goes through Id() rather than throwing here.
     */
    private JobTask NestedInTask() {
        try {
            return new JobTask(jsonObj.getJSONObject("nestedIn"));
        } catch (Exception e) {
            return new JobTask();
        }
    }

    /**
     * The String and JSONObject overloads build a plain JobTask only to read its type, then pass
     * it to the dispatching overload.
     */
    public static JobTask newInstance(String jsonStr) {
        return newInstance(new JobTask(jsonStr));
    }

    public static JobTask newInstance(JSONObject json) {
        return newInstance(new JobTask(json));
    }

    /**
     * Parses the serialized JSON again into the subclass for the task type; for example, "Enum"
     * becomes JobTaskStringEnum. An unknown type returns the argument itself, not a copy.
     */
    public static JobTask newInstance(JobTask jobTask) {
        String jsonStr = jobTask.jsonObj.toString();
        switch (jobTask.JobTaskType()) {
            case _section_:
                return new JobTaskSection(jsonStr);
            case _boolean_:
                return new JobTaskBoolean(jsonStr);
            case _text_:
                return new JobTaskText(jsonStr);
            case _text_enum_:
                return new JobTaskStringEnum(jsonStr);
            case _date_:
                return new JobTaskDate(jsonStr);
            case _number_:
                return new JobTaskNumber(jsonStr);
            case _unknown_:
                return jobTask;
        }
        return jobTask;
    }

    public Configuration Configuration() {
        try {
            return new Configuration(jsonObj.getJSONObject("configuration"));
        } catch (Exception e) {
            return new Configuration();
        }
    }

    public String Description() {
        return optString(jsonObj, "description", "");
    }

    public int Id() {
        return jsonObj.optInt("id", 0);
    }

    public boolean IsCollapsed() {
        return Configuration().IsCollapsed();
    }

    /**
     * Reads configuration.isRequired. IsRequiredOnDone below reads a separate top-level
     * isRequiredOnDone key, and the two are independent.
     */
    public boolean IsRequired() {
        return Configuration().IsRequired();
    }

    public boolean IsRequiredOnDone() {
        return jsonObj.optBoolean("isRequiredOnDone", false);
    }

    /**
     * Matching is exact and case-sensitive, so "boolean" or "DATE" fall through to _unknown_.
     */
    public JobTaskType JobTaskType() {
        String typeId = JobTaskTypeId();
        switch (typeId) {
            case "Boolean":
                return JobTaskType._boolean_;
            case "Date":
                return JobTaskType._date_;
            case "Enum":
                return JobTaskType._text_enum_;
            case "Number":
                return JobTaskType._number_;
            case "Text":
                return JobTaskType._text_;
            case "Section":
                return JobTaskType._section_;
        }
        return JobTaskType._unknown_;
    }

    public String JobTaskTypeId() {
        return optString(jsonObj, "jobTaskTypeId", "");
    }

    public int JobTemplateTaskId() {
        return jsonObj.optInt("jobTemplateTaskId");
    }

    public int NestedInId() {
        return NestedInTask().Id();
    }

    public String Title() {
        return optString(jsonObj, "title", "");
    }

    public Value Value() {
        try {
            return new Value(jsonObj.getJSONObject("value"));
        } catch (Exception e) {
            return new Value();
        }
    }

    public JobTask(String jsonStr) {
        super(jsonStr);
    }

    public JobTask(JSONObject json) {
        super(json);
    }
}
