/*
 * Checks that Utils turns a loose "H:M" time into zero-padded "HH:MM", parses it back into hour
 * and minute, and puts a parsed time onto a calendar's day.
 */
package app.common;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void aShownTimeReadsBackAsTheSameTime() {
        // "8:5" pads to "08:05", and parseTime then reads that string into a map keyed "hour" and
        // "minute".
        String shown = Utils.formatTime(RuntimeEnvironment.getApplication(), "8:5");
        assertEquals("08:05", shown);
        HashMap<String, Integer> time = Utils.parseTime(shown);
        assertEquals(8, (int) time.get("hour"));
        assertEquals(5, (int) time.get("minute"));
    }

    @Test
    public void toMillisIsThatTimeOnTheCalendarsDay() {
        Calendar day = Calendar.getInstance();
        // Set to the last second of its day, so the result shows that the day is kept while hour,
        // minute and seconds are all replaced: 23:59:59 becomes 17:30:00 on day 2.
        day.set(2026, Calendar.MARCH, 2, 23, 59, 59);
        Calendar expected = Calendar.getInstance();
        expected.setTimeInMillis(Utils.toMillis(day, Utils.parseTime("17:30")));
        assertEquals(2, expected.get(Calendar.DAY_OF_MONTH));
        assertEquals(17, expected.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, expected.get(Calendar.MINUTE));
        assertEquals(0, expected.get(Calendar.SECOND));
    }
}
