/*
 * Stores one day's start and end as normalized time strings together with an active flag. A time
 * range is accepted only if end converts to more than one second after start, with both converted
 * through Utils on a fresh Calendar.
 */
package com.talvolia.datamodel;

import app.common.Utils;

import com.mivaren.context.ScheduleEntry;
import com.mivaren.context.Time;

import java.util.Calendar;
import java.util.HashMap;

public class BWScheduleEntry {
    private String dayOfWeekId;
    private String start;
    private String end;
    private boolean isActive;

    private BWScheduleEntry() {

    }

    /**
     * If the range is rejected here, start and end stay null. For example, "17:00" to "08:00"
     * gives a negative difference, and equal times give zero.
     */
    public BWScheduleEntry(String dayOfWeekId, String start, String end, boolean isActive) {
        this.dayOfWeekId = dayOfWeekId;

        HashMap<String, Integer> hour = Utils.parseTime(start);
        long startMs = Utils.toMillis(Calendar.getInstance(), hour);

        hour = Utils.parseTime(end);
        long endMs = Utils.toMillis(Calendar.getInstance(), hour);
        boolean isValid = (endMs - startMs) > 1000L;

        if (isValid) {
            this.start = Utils.normalizeTime(start);
            this.end = Utils.normalizeTime(end);
        }

        this.isActive = isActive;
    }

    public String getDayOfWeekId() {
        return dayOfWeekId;
    }

    public String getEnd() {
        return end;
    }

    public String getStart() {
        return start;
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * The last test is true exactly when both active flags are equal.
     */
    public boolean isMatching(BWScheduleEntry entry) {
        if (!getDayOfWeekId().equals(entry.getDayOfWeekId())) return false;
        if (!getStart().equals(entry.getStart())) return false;
        if (!getEnd().equals(entry.getEnd())) return false;
        return (!isActive() != entry.isActive());
    }

    public ScheduleEntry scheduleEntry() { return new ScheduleEntry(ScheduleEntry.DayOfWeek.FromString(dayOfWeekId), new Time(start), new Time(end), isActive); }

    public void update(boolean active) {
        isActive = active;
    }

    /**
     * A rejected range keeps the previous times and returns false; the active flag is never
     * touched here.
     */
    public boolean update(String start, String end) {
        HashMap<String, Integer> hour = Utils.parseTime(start);
        long startMs = Utils.toMillis(Calendar.getInstance(), hour);

        hour = Utils.parseTime(end);
        long endMs = Utils.toMillis(Calendar.getInstance(), hour);
        boolean isValid = (endMs - startMs) > 1000L;

        if (isValid) {
            this.start = Utils.normalizeTime(start);
            this.end = Utils.normalizeTime(end);
        }
        return isValid;
    }
}
