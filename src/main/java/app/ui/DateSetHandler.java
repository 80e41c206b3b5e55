/*
 * Receives the date chosen for a job task and either asks for a time next or applies the date
 * straight away. When the fragment's showDateTime is set, a time picker opens seeded with the
 * stored calendar's hour and minute, and the final result travels through TimePickedListener.
 * Otherwise the date is posted to the UI thread with zero for hour and minute.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.widget.DatePicker;

import java.util.Calendar;

import com.talvolia.fragments.JobTaskFragment;

/**
 * Handler triggered when the user selects a date for a job task
 */
public final class DateSetHandler implements DatePickerDialog.OnDateSetListener
{
    public final JobTaskFragment fragment;
    public final Calendar calendar;

    public DateSetHandler(JobTaskFragment fragment, Calendar calendar) {
        this.fragment = fragment;
        this.calendar = calendar;
    }

    @Override
    public void onDateSet(final DatePicker view , final int year , final int month , final int day)
    {
        // A date arriving while the picker view is no longer on screen is dropped, so no time
        // picker or update follows.
        if (!view.isShown())
        {
            return;
        }
        if (fragment.showDateTime)
        {
            Context activity = fragment.requireActivity();
            TimePickerDialog tpd = new TimePickerDialog(activity ,
                    new TimePickedListener(fragment, year, month, day) ,
                    calendar.get(Calendar.HOUR_OF_DAY) , calendar.get(Calendar.MINUTE) ,
                    DateFormat.is24HourFormat(fragment.requireActivity()));
            tpd.show();
        } else
        {
            fragment.runOnUiThread(new JobTaskDateUpdater(fragment, year, month, day, 0, 0));
        }
    }
}
