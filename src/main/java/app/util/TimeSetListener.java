/*
 * Finishes a date-and-time pick: when a time is chosen, the stored year, month and day are
 * combined with it in the shared Calendar, and the resulting epoch milliseconds go to the
 * callback.
 */
package app.util;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Second step of the date-and-time picker: joins the picked time to the day picked before and
 * reports the result.
 */
public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final Calendar calendar;
    public final int year;
    public final int month;
    public final int dayOfMonth;
    public final DateTimePicker.DateSelectionListener callback;

    public TimeSetListener(Calendar calendar, int year, int month, int dayOfMonth,
                           DateTimePicker.DateSelectionListener callback) {
        this.calendar = calendar;
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
        this.callback = callback;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Month is Calendar's zero-based month; seconds are set to 0, so picking 14 and 30 yields
        // 14:30:00 on the stored day.
        calendar.set(year, month, dayOfMonth, hourOfDay, minute, 0);
        if (callback != null) {
            callback.onDateSelected(calendar.getTimeInMillis(), false);
        }
    }
}
