/*
 * Completes an update of a numeric job field. On failure the field at the stored job and field
 * index is set back to oldValue, and the callback gets code 0 with a message naming the attempted
 * value. On success the field is set to newValue, job progress starts for that job and onSuccess2
 * runs. A null callback is skipped.
 */
package app.fleet2;

import com.mivaren.context.CompletionListener;

public final class UpdateJobListener implements CompletionListener {
   public final JobListManager.JobActionCallback callback;
   public final int fieldIndex;
   public final int finalJobIndex;
   public final JobListManager jobListManager;
   public final Double newValue;
   public final Double oldValue;

   public UpdateJobListener(final JobListManager jobListManager,
                     final Double newValue, final int jobIndex, final int fieldIndex,
                     final String s, final JobListManager.JobActionCallback formCallback,
                     final Double oldValue) {
      this.jobListManager = jobListManager;
      this.newValue = newValue;
      this.finalJobIndex = jobIndex;
      this.fieldIndex = fieldIndex;
      this.callback = formCallback;
      this.oldValue = oldValue;
   }

   public final void OnFail(final int n, final String s) {
      // For example, newValue 12.5 gives "UpdateJobTask KO: to '12.5'" and null gives "to 'null'".
      // The incoming status and message are not passed on.
      final String s2 = "UpdateJobTask KO: to '" + this.newValue + "'";
      // Restore the previous value after a failed update
      this.jobListManager.setNumberTaskValue(this.finalJobIndex, this.fieldIndex, this.oldValue);
      final JobListManager.JobActionCallback callback = this.callback;
      if (callback != null) {
         callback.onFailure(0, s2);
      }
   }

   public final void OnSuccess() {
      final JobListManager jobListManager = this.jobListManager;
      final int finalJobIndex = this.finalJobIndex;
      jobListManager.setNumberTaskValue(finalJobIndex, this.fieldIndex, this.newValue);
      JobListManager.startJobProgress(this.jobListManager, finalJobIndex);
      final JobListManager.JobActionCallback callback = this.callback;
      if (callback != null) {
         callback.onSuccess2();
      }
   }
}
