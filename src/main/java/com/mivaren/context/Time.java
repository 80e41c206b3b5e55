/*
 * Hour-and-minute value with value equality, built from two ints or parsed from "H:MM" or "HH:MM"
 * text, and printed back as zero-padded "HH:MM".
 */
package com.mivaren.context;

import java.util.Locale;

public class Time {
    public Time(int aHour, int aMinute) {
        hour = aHour;
        minute = aMinute;
    }

    /**
     * Parsing is attempted only for 4 or 5 characters that split on ":" into exactly two parts;
     * any other input logs a warning and stays 00:00. For example, "9:05" and "09:05" both give 9
     * and 5, while "12345" stays 00:00. Parts that are not digits throw NumberFormatException, and
     * ranges are not checked, so "99:99" is accepted.
     */
    public Time(String timeStr) {
        hour = 0;
        minute = 0;
        if ((timeStr.length() == 4) || (timeStr.length() == 5)) {
            var hhAndmm = timeStr.split(":");
            if (hhAndmm.length == 2) {
                hour = Integer.parseInt(hhAndmm[0]);
                minute = Integer.parseInt(hhAndmm[1]);
            } else {
                Diag.w(TAG, "Failed to split defaulting to 00:00");
            }
        } else {
            Diag.w(TAG, "Unexpected length of " + timeStr.length() + " defaulting to 00:00");
        }
    }

    public int Hour() { return hour; }

    public int Minute() { return minute; }

    @Override
    public boolean equals(Object o) {
        if (this == o)
        {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass()))
        {
            return false;
        }
        Time time = (Time)o;
        if (hour != time.hour)
        {
            return false;
        }
        if (minute != time.minute)
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        var hash = hour;
        // The hash is hour * 31 + minute; for 09:05 that is 279 + 5 = 284.
        hash = ((hash * 31) + minute);
        return hash;
    }

    @Override
    public String toString() { return String.format(Locale.US, "%1$02d:%2$02d", hour, minute); }

    // instance fields
    private int hour;
    private int minute;

    // class constants
    private static final String TAG = "Time";
}
