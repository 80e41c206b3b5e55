package app.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.hach.fleet.R;

import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Format a single timestamp as a date and/or time string.
 */

@SuppressWarnings("WeakerAccess")
public final class DateRangeFormatter {

    /**
     * The builder and formatter are static and shared by every call. Call these methods from one
     * thread at a time, or their output will mix.
     */
    public static final StringBuilder SHARED_BUILDER = new StringBuilder(50);
    /**
     * The locale is captured when the class loads, so later locale changes are not picked up.
     */
    public static final Formatter FORMATTER = new Formatter(SHARED_BUILDER, Locale.getDefault());

    /**
     * Format a timestamp into a string formatted like 12/23/16
     * @param context Context to use.
     * @param epochTimeMillis Timestamp in epochTimeMillis to format.
     * @param timeZone Time zone to use. A null value means use local time zone.
     * @return Formatted timestamp
     */
    public static String formatDateRange(Context context, long epochTimeMillis, TimeZone timeZone) {
        // Zero means "no timestamp" and yields the NA string, not a 1970 date.
        if (epochTimeMillis == 0) {
            return context.getString(R.string.NA);
        }

        if (timeZone == null) {
            timeZone = TimeZone.getDefault();
        }

        // Need to force display of year if not current year, so must use this version of formatDateRange:
        int useFlags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE |
                DateUtils.FORMAT_SHOW_YEAR;

        // Shifting by the zone offset and then formatting as UTC prints wall-clock time in
        // timeZone. At UTC-5 this subtracts 18,000,000 ms. The offset includes daylight saving
        // time at that instant.
        long date = epochTimeMillis + timeZone.getOffset(epochTimeMillis);
        String result = DateUtils.formatDateRange(context, FORMATTER, date, date, useFlags, "UTC").toString();
         // The formatter appends into SHARED_BUILDER, so the builder must be cleared after each
         // call. Otherwise the next result would start with this one.
         SHARED_BUILDER.setLength(0);
        return result;
    }

    /**
     * Format a timestamp into a string formatted like 12/23/16 10:00 AM, or 12/23 10:00 AM
     * when the year is not shown.
     * @param context Context to use.
     * @param epochTimeMillis Timestamp in epochTimeMillis to format.
     * @param timeZone Time zone to use. A null value means use local time zone.
     * @param showYear Whether to show the year.
     * @return Formatted timestamp
     */
    public static String formatDateRangeWithFlags(Context context, long epochTimeMillis, TimeZone timeZone, boolean showYear) {
        if (epochTimeMillis == 0) {
            return context.getString(R.string.NA);
        }

        if (timeZone == null) {
            timeZone = TimeZone.getDefault();
        }

        int tempFlags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE |
                DateUtils.FORMAT_SHOW_TIME;
        if (showYear) {
            tempFlags |= DateUtils.FORMAT_SHOW_YEAR;
        }
        else {
            // Drops the year even for dates that are not in the current year.
            tempFlags |= DateUtils.FORMAT_NO_YEAR;
        }

        final int flags = tempFlags;

        long date = epochTimeMillis + timeZone.getOffset(epochTimeMillis);
        String result = DateUtils.formatDateRange(context, FORMATTER, date, date, flags, "UTC").toString();
         SHARED_BUILDER.setLength(0);
        return result;
    }

    /**
     * Format a timestamp into a time string formatted like 10:00 AM
     * @param context Context to use.
     * @param epochTimeMillis Timestamp in epochTimeMillis to format.
     * @param timeZone Time zone to use. A null value means use local time zone.
     * @return Formatted timestamp
     */
    public static String formatDate(Context context, long epochTimeMillis, TimeZone timeZone) {
        if (epochTimeMillis == 0) {
            return context.getString(R.string.NA);
        }

        if (timeZone == null) {
            timeZone = TimeZone.getDefault();
        }

        // Time only; no date part appears.
        int useFlags = DateUtils.FORMAT_SHOW_TIME;

        long date = epochTimeMillis + timeZone.getOffset(epochTimeMillis);
        String result = DateUtils.formatDateRange(context, FORMATTER, date, date, useFlags, "UTC").toString();
         SHARED_BUILDER.setLength(0);
        return result;
    }
}
