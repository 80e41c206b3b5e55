/*
 * Turns a date picked in a date picker into a timestamp at midnight, in the zone and state of the
 * given calendar, and passes it to the selection listener with cancelled set to false. Nothing is
 * reported if the activity has gone or the picker view is no longer shown, and no cancel is sent
 * from here.
 */
package app.util;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * Listener for date set from a date picker. Has no callback for cancel.
 */
public final class DateSetListener implements DatePickerDialog.OnDateSetListener {

    public final WeakReference activityRef;
    public final Calendar calendar;
    public final DateTimePicker.DateSelectionListener callback;

    public DateSetListener(WeakReference weakReference, Calendar calendar,
                            DateTimePicker.DateSelectionListener callback) {
        this.activityRef = weakReference;
        this.calendar = calendar;
        this.callback = callback;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        FragmentActivity activity = (FragmentActivity) activityRef.get();
        if (activity == null || !view.isShown()) {
            return;
        }

        // Hours, minutes and seconds are zeroed, but milliseconds keep whatever value the calendar
        // already held.
        calendar.set(year, month, dayOfMonth, 0, 0, 0);

        long date = calendar.getTimeInMillis();

        if (callback != null) {
            // Passing false for cancelPressed
            callback.onDateSelected(date, false);
        }
    }
}
