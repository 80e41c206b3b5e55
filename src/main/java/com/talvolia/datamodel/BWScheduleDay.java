/*
 * Translates between three views of a weekday: Calendar day numbers (1 = Sunday to 7 = Saturday),
 * the short codes BWSchedule uses as entry keys, and localized day names. nextScheduleDayString
 * steps a code forward one day and wraps Saturday to Sunday. Every method returns an empty string
 * for input it does not recognize.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.hach.fleet.R;

public class BWScheduleDay {


    /**
     * These values equal java.util.Calendar's SUNDAY through SATURDAY constants, so
     * Calendar.DAY_OF_WEEK results can be passed straight to getScheduleDayId.
     */
    public static final int DAY_OF_WEEK_SUNDAY = 1;
    public static final int DAY_OF_WEEK_MONDAY = 2;
    public static final int DAY_OF_WEEK_TUESDAY = 3;
    public static final int DAY_OF_WEEK_WEDNESDAY = 4;
    public static final int DAY_OF_WEEK_THURSDAY = 5;
    public static final int DAY_OF_WEEK_FRIDAY = 6;
    public static final int DAY_OF_WEEK_SATURDAY = 7;

    /**
     * The codes must stay distinct, since BWSchedule.getScheduleEntry and the switches below use
     * them as case labels.
     */
    public static final String SUNDAY = "SU";
    public static final String MONDAY = "M";
    public static final String TUESDAY = "TU";
    public static final String WEDNESDAY = "W";
    public static final String THURSDAY = "TH";
    public static final String FRIDAY = "F";
    public static final String SATURDAY = "SA";

    public static String getScheduleDayId(int dayOfWeek) {
        switch(dayOfWeek) {
            case DAY_OF_WEEK_SUNDAY: return SUNDAY;
            case DAY_OF_WEEK_MONDAY: return MONDAY;
            case DAY_OF_WEEK_TUESDAY: return TUESDAY;
            case DAY_OF_WEEK_WEDNESDAY: return WEDNESDAY;
            case DAY_OF_WEEK_THURSDAY: return THURSDAY;
            case DAY_OF_WEEK_FRIDAY: return FRIDAY;
            case DAY_OF_WEEK_SATURDAY: return SATURDAY;
            default: return "";
        }
    }

    public static String getScheduleDayString(Context context, String dow) {
        switch(dow) {
            case SUNDAY: return context.getResources().getString(R.string.sunday);
            case MONDAY: return context.getResources().getString(R.string.monday);
            case TUESDAY: return context.getResources().getString(R.string.tuesday);
            case WEDNESDAY: return context.getResources().getString(R.string.wednesday);
            case THURSDAY: return context.getResources().getString(R.string.thursday);
            case FRIDAY: return context.getResources().getString(R.string.friday);
            case SATURDAY: return context.getResources().getString(R.string.saturday);
            default: return "";
        }
    }

    /**
     * Seven calls starting from any code return to that same code; for example, SA gives SU, then
     * M.
     */
    public static String nextScheduleDayString(String dayOfWeek) {
        switch(dayOfWeek) {
            case SUNDAY: return MONDAY;
            case MONDAY: return TUESDAY;
            case TUESDAY: return WEDNESDAY;
            case WEDNESDAY: return THURSDAY;
            case THURSDAY: return FRIDAY;
            case FRIDAY: return SATURDAY;
            case SATURDAY: return SUNDAY;
            default: return "";
        }
    }
}
