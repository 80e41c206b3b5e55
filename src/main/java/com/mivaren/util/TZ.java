/*
 * Converts between timezone labels, a word name followed by signed hhmm digits, and SimpleTimeZone
 * objects that hold one fixed offset. ParseTz and ParseTzIfExist share the same regex and
 * ToRawOffset conversion; on any failure the first falls back to the default zone's offset at a
 * given time, the second returns null. ToSvrFmt and TzToStr go the other way, writing a zone's
 * offset as a sign and four digits.
 */
package com.mivaren.util;

import com.mivaren.context.Diag;

import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TZ {

    private static final String TAG = "TZ";

    /**
     * Group 1 is the name and group 3 the signed digits; the parentheses are optional, so
     * "UTC+0200" and "UTC(+0200)" both match, and find() lets the match start anywhere.
     */
    private static final Pattern tzPattern = Pattern.compile("(\\w+)(\\(?)([\\-\\+]\\d+)(\\)?)");

    public static SimpleTimeZone ParseTz(String timeZone, long time) {
        SimpleTimeZone ret;
        try {
            Matcher m = tzPattern.matcher(timeZone);
            if (!m.find()) {
                throw new IllegalArgumentException();
            }
            final String tzName = m.group(1);
            final String tzOffset = m.group(3);
            if ((tzName == null) || (tzOffset == null)) {
                throw new IllegalArgumentException();
            }
            final int asInt = ToRawOffset(tzOffset);
            ret = new SimpleTimeZone(asInt, tzName);
        } catch (Exception ex) {
            Diag.w(TAG, "Failed to parse timezone (defaulting): " + timeZone);
            TimeZone tz = TimeZone.getDefault();
            // A non-positive time means no instant was given, so now is used; getOffset then
            // includes daylight saving if it applies.
            if (time <= 0) {
                time = System.currentTimeMillis();
            }
            final int offsetMs = tz.getOffset(time);
            ret = new SimpleTimeZone(offsetMs, tz.getID());
        }
        return ret;
    }

    public static SimpleTimeZone ParseTzIfExist(String timeZone) {
        SimpleTimeZone ret;
        try {
            Matcher m = tzPattern.matcher(timeZone);
            if (!m.find()) {
                throw new IllegalArgumentException();
            }
            final String tzName = m.group(1);
            final String tzOffset = m.group(3);
            if ((tzName == null) || (tzOffset == null)) {
                throw new IllegalArgumentException();
            }
            final int asInt = ToRawOffset(tzOffset);
            ret = new SimpleTimeZone(asInt, tzName);
        } catch (Exception ex) {
            Diag.w(TAG, "Failed to parse timezone (defaulting): " + timeZone);
            ret = null;
        }
        return ret;
    }

    /**
     * Digits are read as hhmm: "+0530" gives 5 h 30 min, 19800000 ms; "-7" gives minus 7 minutes.
     */
    private static int ToRawOffset(String hours) {
        //sign
        int sign = hours.substring(0, 1).equals("+") ? 1 : -1;
        //raw value
        final int asInt = Integer.parseInt(hours.substring(1));
        //extract the mn part
        final int mn = (asInt % 100);
        //extract the h part
        final int h = (asInt / 100);
        //returns the total in ms
        return sign * ((60 * h) + mn) * 60 * 1000;
    }

    public static String ToSvrFmt(TimeZone tz) {
        if (tz == null) {
            return null;
        } else {
            String str = "UTC" + TzToStringOffset(tz);
            Diag.d(TAG, "ToSvrFmt: " + tz.toString() + " to " + str);
            return str;
        }
    }

    public static String TzToStr(SimpleTimeZone tz) {
        return "UTC(" + TzToStringOffset(tz) + ")";
    }

    private static String TzToStringOffset(TimeZone tz) {
        int offset = tz.getRawOffset();
        // Daylight saving is added only for the device's default zone while it is in daylight time
        // now.
        if (TimeZone.getDefault().equals(tz) && tz.inDaylightTime(new Date())) {
            offset += tz.getDSTSavings();
        }
        // Example: -12600000 ms is 210 minutes, so min 30, h 3, giving "-0330"; a zero offset
        // gives "-0000".
        final int absOffset = Math.abs(offset) / 1000 / 60;
        final int min = absOffset % 60;
        final int h = (absOffset - min) / 60;
        final String sign = (offset > 0) ? "+" : "-";
        return String.format(Locale.US, "%s%02d%02d", sign, h, min);
    }

}
