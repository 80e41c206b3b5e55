/*
 * Opens a time picker for one start or end time cell of a work-hours day. One instance is attached
 * to each cell, and isStart records which cell it serves. On click it parses the chosen cell's
 * current text into an hour and a minute to seed the dialog. The dialog uses the device's 12- or
 * 24-hour setting. The picked time goes to a ScheduleTimeSetListener, which gets both cells, the
 * fragment, the day code and isStart.
 */
package app.ui;

import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.common.Utils;

import com.hach.fleet.R;

import java.util.HashMap;

public final class TimePickerClickListener implements View.OnClickListener {
    public final TextView startView;
    public final TextView endView;
    public final WorkHoursFragment fragment;
    public final String day;
    public final boolean isStart;

    public TimePickerClickListener(TextView startView, TextView endView, WorkHoursFragment fragment, String day, boolean isStart) {
        this.fragment = fragment;
        this.day = day;
        this.startView = startView;
        this.endView = endView;
        this.isStart = isStart;
    }

    @Override
    public void onClick(View view) {
        var fragment = this.fragment;
        var day = this.day;
        var start = startView;
        var end = endView;
        var isStart = this.isStart;

        FragmentActivity activity = fragment.getActivity();
        // A fragment with no activity gets no dialog, so a click arriving after detach does
        // nothing.
        if (activity != null) {
            // The map must hold Integer values under "hour" and "minute", because both are unboxed
            // to int just below.
            HashMap time = Utils.parseTime((isStart ? start.getText() : end.getText()).toString());
            int hour = (Integer) time.get("hour");
            int minute = (Integer) time.get("minute");
            boolean is24HourFormat = DateFormat.is24HourFormat(activity);
            TimePickerDialog dialog = new TimePickerDialog(activity, new ScheduleTimeSetListener(start, end, fragment, day, isStart), hour, minute, is24HourFormat);
            dialog.setMessage(fragment.getResources().getString(R.string.select_time));
            dialog.show();
        }
    }
}
