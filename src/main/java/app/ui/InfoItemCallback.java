/*
 * Receives the result of a job start-time estimate update and posts the matching UI task to the
 * job info fragment's thread.
 */
package app.ui;

import app.fleet2.JobListManager;
import app.tasks2.TaskRunnable;
import com.talvolia.fragments.InfoItemFragment;

public final class InfoItemCallback extends JobListManager.JobActionCallback {
   public final TimeEstimateCallback owner;
   /**
    * The item fragment to refresh; it is null when TimeEstimateCallback found no child fragment
    * under its tag.
    */
   public final InfoItemFragment fragment;

   public InfoItemCallback(TimeEstimateCallback owner, InfoItemFragment fragment) {
      this.owner = owner;
      this.fragment = fragment;
   }

   @Override
   public final void onFailure(int code, String message) {
      this.owner.fragment.runOnUiThread(new TaskRunnable(17, this, this.fragment));
   }

   @Override
   public final void onSuccess2() {
      this.owner.fragment.runOnUiThread(new InfoItemUpdateTask(this.fragment, 2));
   }
}
