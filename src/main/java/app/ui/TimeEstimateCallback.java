/*
 * Date picker listener for a job's start-time estimate that refreshes the on-screen item and sends
 * the new time to the server.
 */
package app.ui;

import app.fleet2.JobListManager;
import app.fleet2.JobStartTimeEstimateListener;
import app.util.DateTimePicker;

import com.talvolia.fragments.InfoItemFragment;
import com.talvolia.fragments.JobInfoFragment;
import com.mivaren.context.FleetManager;

import java.util.TimeZone;

public final class TimeEstimateCallback implements DateTimePicker.DateSelectionListener {
   public final JobInfoFragment fragment;

   public TimeEstimateCallback(JobInfoFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onDateSelected(long time, boolean skipUpdate) {
      // When skipUpdate is true nothing is refreshed or sent.
      if(!skipUpdate) {
         JobInfoFragment jobFragment = this.fragment;
         // The item fragment may be missing; the update is still sent, and InfoItemCallback then
         // receives null.
         InfoItemFragment itemFragment = (InfoItemFragment) jobFragment.getChildFragmentManager().findFragmentByTag("CLICK_TAG_START_TIME_EST");
         if(itemFragment != null) {
            itemFragment.refreshLater();
         }

         JobListManager manager = jobFragment.getJobListManager();
         int jobId = jobFragment.job.getId();
         // Only the time changes; the job's current start time zone estimate is sent unchanged.
         TimeZone timeZone = jobFragment.job.getStartTimeZoneEstimate();
         InfoItemCallback callback = new InfoItemCallback(this, itemFragment);
         // The listener carries the manager, job id and new time, along with the callback that
         // reports the result to the UI.
         FleetManager.UpdateJobStartTimeEstimate(jobId, time, timeZone, new JobStartTimeEstimateListener(manager, jobId, time, callback));
      }

   }
}
