/*
 * Converts between "HH:mm" strings, hour and minute numbers, and epoch millis. parseTime splits a
 * string, formatTime and normalizeTime rebuild it, and toMillis applies it to a Calendar.
 * Unreadable input becomes zeros instead of throwing.
 */
package app.common;

import android.content.Context;
import android.widget.Toast;

import com.hach.fleet.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Times of day as the schedules keep them, "HH:mm" (24-hour), and small UI helpers.
 */
public final class Utils {
    /** The time of day hhmm ("8:00", "08:00") as shown: "08:00". */
    public static String formatTime(Context context, String hhmm) {
        // The context is unused; the result equals normalizeTime.
        return normalizeTime(hhmm);
    }

    /** The stored form of a time of day: "8:5" gives "08:05". */
    public static String normalizeTime(String hhmm) {
        HashMap<String, Integer> time = parseTime(hhmm);
        return formatTime(time.get("hour"), time.get("minute"), null);
    }

    public static String formatTime(int hour, int minute, Context context) {
        // Locale.US keeps ASCII digits whatever the device language; the numbers are printed as
        // given, so 25 and 70 give "25:70".
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    /** "HH:mm" as its "hour" and "minute"; a missing or unreadable part is 0. */
    public static HashMap<String, Integer> parseTime(String hhmm) {
        HashMap<String, Integer> time = new HashMap<>();
        // A null string yields no parts, so both values are 0. "8" alone gives 8 and 0, and " 8 :
        // 5 " is trimmed to 8 and 5.
        String[] parts = hhmm == null ? new String[0] : hhmm.trim().split(":");
        time.put("hour", part(parts, 0));
        time.put("minute", part(parts, 1));
        return time;
    }

    public static int part(String[] parts, int index) {
        try {
            return index < parts.length ? Integer.parseInt(parts[index].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The calendar's day at the given time (seconds and millis 0). */
    public static long toMillis(Calendar calendar, HashMap<String, Integer> time) {
        // Changes the given calendar in place; its date fields stay as they were.
        calendar.set(Calendar.HOUR_OF_DAY, time.get("hour"));
        calendar.set(Calendar.MINUTE, time.get("minute"));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Tells the user that the identity change was not saved (the old value is shown again). */
    public static void refreshIdentity(Context context) {
        Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show();
    }
}
