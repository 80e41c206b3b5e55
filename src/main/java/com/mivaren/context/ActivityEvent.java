/*
 * Pairs an Activity with one of five event codes. Equality, hashing and toString all call into the
 * wrapped Activity, so it must not be null.
 */
package com.mivaren.context;

public class ActivityEvent {
    public static final int ACTIVITY_STARTED = 0;

    public static final int ACTIVITY_STOPPED = 1;

    public static final int ACTIVITY_UPDATED = 2;

    public static final int ACTIVITY_REMOVED = 3;

    public static final int ACTIVITY_FINALIZED = 4;

    private Activity activity;
    private int type;


    public ActivityEvent(int type, Activity activity) {
        this.type = type;
        this.activity = activity;
    }

    public Activity Activity() {
        return activity;
    }

    public int Type() {
        return type;
    }

    /**
     * Any code outside the five constants yields an empty string.
     */
    public String TypeStr() {
        switch (this.type) {
            case ACTIVITY_STARTED:
                return "ACTIVITY_STARTED";
            case ACTIVITY_STOPPED:
                return "ACTIVITY_STOPPED";
            case ACTIVITY_UPDATED:
                return "ACTIVITY_UPDATED";
            case ACTIVITY_REMOVED:
                return "ACTIVITY_REMOVED";
            case ACTIVITY_FINALIZED:
                return "ACTIVITY_FINALIZED";
        }
        return "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ActivityEvent)) return false;

        ActivityEvent that = (ActivityEvent) o;

        if (type != that.type) return false;
        // Two events are equal only if their codes match and the activities are equal under
        // Activity.equals, which compares ids, times, states and points.
        return activity.equals(that.activity);
    }

    @Override
    public int hashCode() {
        // Same 31-multiplier scheme as Activity.hashCode, seeded with the event code.
        int result = type;
        result = 31 * result + activity.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "ActivityEvent{" +
                "activity=" + activity.toString() +
                ", type=" + TypeStr() +
                "}";
    }

}
