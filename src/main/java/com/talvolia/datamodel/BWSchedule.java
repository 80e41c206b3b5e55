/*
 * Holds one organization's weekly work hours as seven per-day entries plus a duty state, and
 * answers whether an instant or a trip falls on duty. The state chooses between forced on duty,
 * forced off duty and following the per-day hours, and only the last reads the entries. Every day
 * lookup goes through getScheduleEntry, keyed by the short codes that BWScheduleDay derives from
 * Calendar day numbers. An instance starts from built-in defaults, and the constructor taking a
 * Schedule then overwrites those defaults through updateEntry. schedule() converts the object back
 * into a Schedule.
 */
package com.talvolia.datamodel;

import app.common.Utils;

import android.content.Context;

import com.hach.fleet.R;
import com.mivaren.context.Schedule;
import com.mivaren.context.ScheduleEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

public class BWSchedule {

    public enum ScheduleStateEnum {
        SCHEDULE_STATE_FORCE_ON_DUTY("ONDUTY"),
        SCHEDULE_STATE_FORCE_OFF_DUTY("OFFDUTY"),
        SCHEDULE_STATE_USE_WORK_HOURS("USE_SCHEDULE");
        private final String text;

        private ScheduleStateEnum(String value) {
            text = value;
        }

        @Override
        public String toString() {
            return text;
        }

        /**
         * Any text other than "OFFDUTY" or "USE_SCHEDULE" maps to forced on duty. A null text
         * throws NullPointerException, because Java's switch on a String dereferences it.
         */
        public static ScheduleStateEnum FromString(String text) {
            switch (text) {
                case "ONDUTY":
                default:
                    return SCHEDULE_STATE_FORCE_ON_DUTY;
                case "OFFDUTY":
                    return SCHEDULE_STATE_FORCE_OFF_DUTY;
                case "USE_SCHEDULE":
                    return SCHEDULE_STATE_USE_WORK_HOURS;
            }
        }
    }

    private static final String LOG_AREA = "BWSchedule";

    private int orgId;
    private String label;
    private ScheduleStateEnum state;
    /**
     * The Schedule-based constructor sets this to 1; otherwise it holds whatever the caller passes
     * in.
     */
    private int synced;
    private BWScheduleEntry monday;
    private BWScheduleEntry tuesday;
    private BWScheduleEntry wednesday;
    private BWScheduleEntry thursday;
    private BWScheduleEntry friday;
    private BWScheduleEntry saturday;
    private BWScheduleEntry sunday;
    /**
     * When true, the Monday to Friday defaults start inactive, and every entry copied from a
     * Schedule is forced active.
     */
    private boolean suggested;
    /**
     * Optional. When it is null, getName falls back to orgId and the comparator falls back to
     * label.
     */
    private BWOrganization bwOrganisation;

    // Constructors
    private BWSchedule(boolean suggested) {
        // Every default runs 08:00 to 17:00. Weekdays are active unless the schedule is suggested,
        // and the weekend days always start inactive. The state then defaults to forced on duty.
        monday = new BWScheduleEntry(BWScheduleDay.getScheduleDayId(BWScheduleDay.DAY_OF_WEEK_MONDAY), "08:00", "17:00", !suggested);
        tuesday = new BWScheduleEntry(BWScheduleDay.getScheduleDayId(BWScheduleDay.DAY_OF_WEEK_TUESDAY), "08:00", "17:00", !suggested);
        wednesday = new BWScheduleEntry(BWScheduleDay.getScheduleDayId(BWScheduleDay.DAY_OF_WEEK_WEDNESDAY), "08:00", "17:00", !suggested);
        thursday = new BWScheduleEntry(BWScheduleDay.getScheduleDayId(BWScheduleDay.DAY_OF_WEEK_THURSDAY), "08:00", "17:00", !suggested);
        friday = new BWScheduleEntry(BWScheduleDay.getScheduleDayId(BWScheduleDay.DAY_OF_WEEK_FRIDAY), "08:00", "17:00", !suggested);
        saturday = new BWScheduleEntry(BWScheduleDay.getScheduleDayId(BWScheduleDay.DAY_OF_WEEK_SATURDAY), "08:00", "17:00", false);
        sunday = new BWScheduleEntry(BWScheduleDay.getScheduleDayId(BWScheduleDay.DAY_OF_WEEK_SUNDAY), "08:00", "17:00", false);
        state = BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_FORCE_ON_DUTY;
        this.suggested = suggested;
    }

    public BWSchedule(int orgId, boolean suggested, String label, int synced, BWSchedule.ScheduleStateEnum state) {
        this(suggested);
        this.orgId = orgId;
        this.label = label;
        this.synced = synced;
        this.state = state;
    }

    public BWSchedule(Schedule c, boolean suggested, BWSchedule.ScheduleStateEnum state) {
        this(suggested);

        // Entries in c overwrite the defaults one day at a time, so any day that c omits keeps its
        // default hours. Each day id must be one of the BWScheduleDay codes, because updateEntry
        // dereferences the entry it looks up. If a range is rejected, the default times stay but
        // the active flag is still applied.
        this.orgId = c.OrgId();
        this.label = c.Label();

        for(ScheduleEntry e : c.Entries()) {
            String id = e.DayOfWeekId().toString();
            String start = e.Start().toString();
            String end = e.End().toString();
            boolean active = suggested ? true : e.Active();

            updateEntry(id, start, end, active);
        }

        synced = 1;
        this.state = state;
    }

    // Getters
    public BWScheduleEntry getFriday() { return friday; }

    public BWScheduleEntry getMonday() {
        return monday;
    }

    public int getOrgId() { return orgId; }
    public String getLabel() { return label; }
    public BWOrganization getBwOrganisation() { return bwOrganisation; }
    public BWScheduleEntry getSaturday() { return saturday; }

    /**
     * Returns null for any id outside the seven codes, including the empty string that
     * getScheduleDayId returns for an out-of-range number.
     */
    public BWScheduleEntry getScheduleEntry(String dayId) {
        switch(dayId) {
            case BWScheduleDay.FRIDAY: return friday;
            case BWScheduleDay.MONDAY: return monday;
            case BWScheduleDay.SATURDAY: return saturday;
            case BWScheduleDay.SUNDAY: return sunday;

            case BWScheduleDay.THURSDAY: return thursday;
            case BWScheduleDay.TUESDAY: return tuesday;
            case BWScheduleDay.WEDNESDAY: return wednesday;
            default: return null;
        }
    }

    /**
     * Both forced states return the same "disabled" text. When following work hours, an active
     * entry for today is reported first; otherwise the method searches the following days.
     */
    public String getScheduleStateText(Context context) {
        switch(state) {
            case SCHEDULE_STATE_FORCE_OFF_DUTY:
            case SCHEDULE_STATE_FORCE_ON_DUTY:
                return context.getResources().getString(R.string.work_hours_disabled);

            case SCHEDULE_STATE_USE_WORK_HOURS:
                Calendar calendar = Calendar.getInstance();
                long now = System.currentTimeMillis();
                calendar.setTimeInMillis(now);

                // Calendar.DAY_OF_WEEK yields 1 for Sunday through 7 for Saturday, the same
                // numbering that BWScheduleDay uses.
                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                String dayId = BWScheduleDay.getScheduleDayId(dayOfWeek);

                BWScheduleEntry entry = getScheduleEntry(dayId);
                if (entry.isActive()) {
                    return context.getResources().getString(R.string.todays_work_hours_are) + " " +
                                Utils.formatTime(context, entry.getStart()) + " " + context.getResources().getString(R.string.to).toLowerCase() + " " +
                                Utils.formatTime(context, entry.getEnd());
                } else {
                    // The loop runs eight times, so the search reaches today's code again.
                    // Starting from Wednesday, it checks TH, F, SA, SU, M, TU, W and then TH.
                    for (int i = 0; i < BWScheduleDay.DAY_OF_WEEK_SATURDAY + 1; i++) {
                        dayId = BWScheduleDay.nextScheduleDayString(dayId);
                        entry = getScheduleEntry(dayId);
                        if (entry.isActive()) {
                            return context.getResources().getString(R.string.next_work_hours_are) + " " +
                                    BWScheduleDay.getScheduleDayString(context, dayId) + ", " +
                                    Utils.formatTime(context, entry.getStart()) + " " + context.getResources().getString(R.string.to).toLowerCase() + " " +
                                    Utils.formatTime(context, entry.getEnd());
                        }
                    }
                }

                // Reached when no day of the week is active.
                return context.getResources().getString(R.string.no_active_work_hours_set);
        }

        return context.getResources().getString(R.string.no_active_work_hours_set);
    }

    public BWSchedule.ScheduleStateEnum getState() { return state; }

    public boolean getSuggested() {
        return suggested;
    }

    public BWScheduleEntry getSunday() {
        return sunday;
    }

    public int getSynced() { return synced; }

    public BWScheduleEntry getThursday() {
        return thursday;
    }

    public BWScheduleEntry getTuesday() {
        return tuesday;
    }

    public BWScheduleEntry getWednesday() {
        return wednesday;
    }

    public boolean isOnDutyAt(long time) { return isOnDutyTrip(time, time); }

    public boolean isOnDutyNow() {
        long now = System.currentTimeMillis();
        return isOnDutyTrip(now, now);
    }

    /**
     * Forced on duty returns true, and forced off duty falls through to false. When following work
     * hours, only the weekday of start is checked, and the work window is built on start's date.
     * isOnDutyAt and isOnDutyNow pass start equal to end. For hours of 08:00 to 17:00, an instant
     * at exactly 08:00 fails the end <= workStart test, and one at exactly 17:00 fails the start
     * >= workEnd test, so both are off duty.
     */
    public boolean isOnDutyTrip(long start, long end) {
        switch(state) {
            case SCHEDULE_STATE_FORCE_ON_DUTY: return true;
            case SCHEDULE_STATE_USE_WORK_HOURS:
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(start);

                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                String dayId = BWScheduleDay.getScheduleDayId(dayOfWeek);

                BWScheduleEntry entry = getScheduleEntry(dayId);
                if (entry.isActive()) {
                    HashMap<String, Integer> hour = Utils.parseTime(entry.getStart());
                    // Each bound uses its own fresh Calendar positioned at start, instead of
                    // sharing one Calendar between the two conversions.
                    Calendar cal2 = Calendar.getInstance();
                    cal2.setTimeInMillis(start);
                    long workStart = Utils.toMillis(cal2, hour);

                    hour = Utils.parseTime(entry.getEnd());
                    cal2 = Calendar.getInstance();
                    cal2.setTimeInMillis(start);
                    long workEnd = Utils.toMillis(cal2, hour);

                    // Trip is on duty if it begins before work ends and ends after work begins
                    return !(start >= workEnd || end <= workStart);
                }
                // An inactive day under work hours leaves the switch here and reports off duty.
                break;
        }

        return false;
    }

    // other
    public boolean isMatching(BWSchedule schedule) {
        if (!getScheduleEntry(BWScheduleDay.SUNDAY).isMatching(schedule.getScheduleEntry(BWScheduleDay.SUNDAY))) return false;
        if (!getScheduleEntry(BWScheduleDay.MONDAY).isMatching(schedule.getScheduleEntry(BWScheduleDay.MONDAY))) return false;
        if (!getScheduleEntry(BWScheduleDay.TUESDAY).isMatching(schedule.getScheduleEntry(BWScheduleDay.TUESDAY))) return false;
        if (!getScheduleEntry(BWScheduleDay.WEDNESDAY).isMatching(schedule.getScheduleEntry(BWScheduleDay.WEDNESDAY))) return false;
        if (!getScheduleEntry(BWScheduleDay.THURSDAY).isMatching(schedule.getScheduleEntry(BWScheduleDay.THURSDAY))) return false;
        if (!getScheduleEntry(BWScheduleDay.FRIDAY).isMatching(schedule.getScheduleEntry(BWScheduleDay.FRIDAY))) return false;
        if (!getScheduleEntry(BWScheduleDay.SATURDAY).isMatching(schedule.getScheduleEntry(BWScheduleDay.SATURDAY))) return false;

        return true;
    }

    /**
     * Returns 0 when the state is not following work hours, and also when no active day in the
     * scan has the requested boundary later than now. The scan starts today and covers up to eight
     * consecutive days. Example: on a Friday at 18:00, with Monday to Friday active 08:00 to 17:00
     * and startDuty true, Friday's 08:00 has passed and Saturday and Sunday are inactive, so
     * Monday 08:00 is returned.
     */
    public long nextDutySwitchTo(boolean startDuty) {
        if (state != ScheduleStateEnum.SCHEDULE_STATE_USE_WORK_HOURS) {
            return 0;
        }

        Calendar calendar = Calendar.getInstance();
        long now = System.currentTimeMillis();

        for(int i = 0; i <= BWScheduleDay.DAY_OF_WEEK_SATURDAY; i++) {
            String dayId = BWScheduleDay.getScheduleDayId(calendar.get(Calendar.DAY_OF_WEEK));
            BWScheduleEntry entry = getScheduleEntry(dayId);

            if (entry.isActive()) {
                if (startDuty) {
                    HashMap<String, Integer> hour = Utils.parseTime(entry.getStart());
                    long ts = Utils.toMillis(calendar, hour);

                    if (ts > now) {
                        return ts;
                    }

                } else {
                    HashMap<String, Integer> hour = Utils.parseTime(entry.getEnd());
                    long ts = Utils.toMillis(calendar, hour);

                    if (ts > now) {
                        return ts;
                    }
                }
            }

            // Adding to DAY_OF_WEEK moves the date forward one day and keeps the time of day.
            calendar.add(Calendar.DAY_OF_WEEK, 1);
        }

        return 0;
    }

    /**
     * Entries are listed Monday through Sunday, and the current default time zone is attached.
     */
    public Schedule schedule() {
        Schedule schedule = new Schedule(getOrgId(), getLabel(), true, TimeZone.getDefault());

        ArrayList<ScheduleEntry> entries = new ArrayList<>();
        entries.add(monday.scheduleEntry());
        entries.add(tuesday.scheduleEntry());
        entries.add(wednesday.scheduleEntry());
        entries.add(thursday.scheduleEntry());
        entries.add(friday.scheduleEntry());
        entries.add(saturday.scheduleEntry());
        entries.add(sunday.scheduleEntry());

        schedule.Entries(entries);

        return schedule;
    }

    // Setters
    public void setBwOrganisation(BWOrganization org) { bwOrganisation = org; }
    public void setState(BWSchedule.ScheduleStateEnum s) { state = s; }
    /**
     * The active flag is set first and always. The return value reports only whether the new time
     * range was accepted, so a false result can still leave the flag changed.
     */
    public boolean updateEntry(String dayOfWeekId, String start, String end, boolean active) {
        BWScheduleEntry url = getScheduleEntry(dayOfWeekId);
        url.update(active);

        return url.update(start, end);
    }

    /**
     * Without an organization, the numeric org id is returned as text.
     */
    public String getName() {
        return (bwOrganisation != null ? bwOrganisation.getName() : String.valueOf(orgId));
    }

    /**
     * Copies the times and active flags of all seven days; state, label and org are left
     * untouched.
     */
    public void copyWorkHoursFrom(BWSchedule schedule) {
        BWScheduleEntry entry = schedule.getMonday();
        updateEntry(BWScheduleDay.MONDAY, entry.getStart(), entry.getEnd(), entry.isActive());

        entry = schedule.getTuesday();
        updateEntry(BWScheduleDay.TUESDAY, entry.getStart(), entry.getEnd(), entry.isActive());

        entry = schedule.getWednesday();
        updateEntry(BWScheduleDay.WEDNESDAY, entry.getStart(), entry.getEnd(), entry.isActive());

        entry = schedule.getThursday();
        updateEntry(BWScheduleDay.THURSDAY, entry.getStart(), entry.getEnd(), entry.isActive());

        entry = schedule.getFriday();
        updateEntry(BWScheduleDay.FRIDAY, entry.getStart(), entry.getEnd(), entry.isActive());

        entry = schedule.getSaturday();
        updateEntry(BWScheduleDay.SATURDAY, entry.getStart(), entry.getEnd(), entry.isActive());

        entry = schedule.getSunday();
        updateEntry(BWScheduleDay.SUNDAY, entry.getStart(), entry.getEnd(), entry.isActive());
    }


    /**
     * Orders by organization name only when both schedules have an organization. A mixed pair, or
     * a pair with no organizations, is compared by label instead.
     */
    public static final Comparator<BWSchedule> COMPARATOR_SCHEDULE_BY_ORG = new Comparator<BWSchedule>() {
        @Override
        public int compare(BWSchedule one, BWSchedule other) {
            BWOrganization oneOrg = one.getBwOrganisation();
            BWOrganization otherOrg = other.getBwOrganisation();
            if (oneOrg != null && otherOrg != null) {
                return oneOrg.getName().compareTo(otherOrg.getName());
            } else {
                return one.getLabel().compareTo(other.getLabel());
            }
        }
    };
}
