/*
 * Receives the time picked in a TimePickerDialog and forwards the hour and minute, together with
 * the hour, minute and day offsets fixed at construction, to a JobTaskDateUpdater that runs on the
 * fragment's UI thread.
 */
package app.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.talvolia.fragments.JobTaskFragment;

public final class TimePickedListener implements TimePickerDialog.OnTimeSetListener {
  public final int hourOffset;
  public final int minuteOffset;
  public final int dayOffset;
  public final JobTaskFragment fragment;

  /**
   * h, m and d become the hour, minute and day offsets, in that order, matching the order in which
   * they reach the updater.
   */
  public TimePickedListener (JobTaskFragment f, int h, int m, int d){
    this.fragment = f;
    this.hourOffset = h;
    this.minuteOffset = m;
    this.dayOffset = d;
  }

  @Override
  public final void onTimeSet(TimePicker timePicker, int hours, int minutes) {
    // The picked hour and minute are handled on the UI thread through JobTaskDateUpdater.
    this.fragment.runOnUiThread(new JobTaskDateUpdater(this.fragment, this.hourOffset, this.minuteOffset, this.dayOffset, hours, minutes));
  }
}
