/*
 * Applies a time picked for one work-hours entry. It writes the formatted time into the start or
 * end view, reads both views back and passes them to the schedule entry's update, then finds that
 * entry's day row in WorkHoursFragment and colours it black when the times are valid or red when
 * they are not. Valid edits to a schedule that is not suggested are saved in the background and
 * reported to the fragment's schedule listener.
 */
package app.ui;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;

import com.talvolia.datamodel.BWScheduleEntry;
import com.hach.fleet.R;

import app.common.Utils;
import app.fleet2.OrganizationService;
import app.fleet2.ScheduleSaveTask;
import app.util.TaskExecutor;

public final class ScheduleTimeSetListener implements TimePickerDialog.OnTimeSetListener
{
    public final TextView endView;
    public final TextView startView;
    public final WorkHoursFragment fragment;
    public final String scheduleEntryId;
    /**
     * Chooses which of the two views receives the picked time.
     */
    public final boolean isStart;

    public ScheduleTimeSetListener(TextView startView, TextView endView, WorkHoursFragment fragment, String scheduleEntryId, boolean isStart)
    {
        this.fragment = fragment;
        this.isStart = isStart;
        this.startView = startView;
        this.endView = endView;
        this.scheduleEntryId = scheduleEntryId;
    }
    @Override
    public void onTimeSet(TimePicker view, int hour, int minute)
    {

        String formattedTime = Utils.formatTime(hour, minute, fragment.getContext());
        if(isStart)
        {
            startView.setText(formattedTime);
        }
        else
        {
            endView.setText(formattedTime);
        }

        // Both texts are read back from the views, so the side not being edited keeps its earlier
        // value.
        BWScheduleEntry workHourTime = fragment.schedule.getScheduleEntry(scheduleEntryId);
        String startText = startView.getText().toString();
        String endText = endView.getText().toString();

        Context context = fragment.getContext();
        // This check comes after the text is set, so a detached fragment still shows the picked
        // time but the entry is not updated, coloured or saved.
        if (context == null) return;

        // The result decides both the colour and whether anything is saved.
        boolean validTimes = workHourTime.update( startText, endText );

        TextView dayStart;
        TextView dayEnd;
        // Any day id other than the six listed lands on the Sunday row.
        switch (workHourTime.getDayOfWeekId())
        {
            case "M":
                dayStart = fragment.mondayStartTime;
                dayEnd = fragment.mondayEndTime;
                break;
            case "TU":
                dayStart = fragment.tuesdayStartTime;
                dayEnd = fragment.tuesdayEndTime;
                break;
            case "W":
                dayStart = fragment.wednesdayStartTime;
                dayEnd = fragment.wednesdayEndTime;
                break;
            case "TH":
                dayStart = fragment.thursdayStartTime;
                dayEnd = fragment.thursdayEndTime;
                break;
            case "F":
                dayStart = fragment.fridayStartTime;
                dayEnd = fragment.fridayEndTime;
                break;
            case "SA":
                dayStart = fragment.saturdayStartTime;
                dayEnd = fragment.saturdayEndTime;
                break;
            default:
                dayStart = fragment.sundayStartTime;
                dayEnd = fragment.sundayEndTime;
                break;
        }
        if (validTimes)
        {
            dayStart.setTextColor(ContextCompat.getColor(context, R.color.black));
            dayEnd.setTextColor(ContextCompat.getColor(context, R.color.black));

            // A suggested schedule changes only in memory; it is neither saved nor reported.
            if(!fragment.schedule.getSuggested())
            {
                OrganizationService ugSvc = fragment.getUserService();

                // The save runs through TaskExecutor while the listener is told at once, without
                // waiting for the save to finish.
                TaskExecutor.execute2(new ScheduleSaveTask(ugSvc, fragment.schedule));
                if(fragment.scheduleListener != null)
                {
                    fragment.scheduleListener.onScheduleReceived(fragment.schedule);
                }

            }
        }
        else
        {
            // Invalid times are not saved; the red text stays until a later pick makes the day
            // valid.
            dayStart.setTextColor(ContextCompat.getColor(context, R.color.red));
            dayEnd.setTextColor(ContextCompat.getColor(context, R.color.red));
        }
    }
}
