package app.util;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.widget.DatePicker;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * Listener that is called when a date is selected from the date picker.
 * Starts up a time picker to get a time on the same date.
 */
public final class DateTimeSetListener implements DatePickerDialog.OnDateSetListener {
    /**
     * The activity is held weakly, so an open picker does not keep a finished activity in memory.
     */
    public final WeakReference activityRef;
    public final String message;
    public final Calendar calendar;
    public final DateTimePicker.DateSelectionListener callback;

    public DateTimeSetListener(WeakReference weakReference, Calendar calendar,
                               DateTimePicker.DateSelectionListener callback, String message) {
        this.activityRef = weakReference;
        this.calendar = calendar;
        this.callback = callback;
        this.message = message;
    }

    //Show the TimePickerDialog when the date is set.
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        FragmentActivity activity = (FragmentActivity) activityRef.get();
        // The same guard as DateSetListener. If the activity is gone or the picker is hidden, no
        // time picker opens and nothing is reported.
        if (activity == null || !view.isShown()) {
            return;
        }

        // Passes in the listener that will handle the data when the time is selected. Will
        // add the date selected to that.
        TimeSetListener listener = new TimeSetListener(calendar, year, month, dayOfMonth, callback);

        // The time picker starts at the calendar's current hour and minute.
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Follows the user's 12/24-hour setting.
        TimePickerDialog timePickerDialog = new TimePickerDialog(activity, listener,
                hourOfDay, minute, DateFormat.is24HourFormat(activity));
        timePickerDialog.setMessage(message);
        // Cancelling the time picker reports a cancel and drops the date already chosen.
        timePickerDialog.setOnCancelListener(new CancelCallback(callback));
        timePickerDialog.show();
    }
}
