/*
 * Closes the deep-link activity with a result. When run, it dismisses any progress dialog, then
 * finishes without a transition, returning a success flag and message as intent extras.
 */
package app.callbacks;

import android.content.Intent;

import com.talvolia.activities.DeepLinkActivity;

import androidx.appcompat.app.AlertDialog;

public final class DeepLinkFinishRunnable implements Runnable {

   public final DeepLinkActivity activity;

   public final boolean success;

   public final String message;

   public DeepLinkFinishRunnable(DeepLinkActivity activity, boolean success, String message) {
      this.activity = activity;
      this.success = success;
      this.message = message;
   }

   @Override
   public void run() {
      DeepLinkActivity activity = this.activity;
      // Skips everything if the activity is already finishing or destroyed, so a late run sets no
      // result on it.
      if (!activity.isFinishing() && !activity.isDestroyed()) {
         AlertDialog progressDialog = activity.progressDialog;
         if (progressDialog != null) {
            progressDialog.dismiss();
         }

         Intent data = new Intent();
         data.putExtra("success", success);
         data.putExtra("message", message);
         // -1 is Activity.RESULT_OK, even when success is false; the outcome travels in the
         // extras.
         activity.setResult(-1, data);
         activity.finish();
         activity.overridePendingTransition(0, 0);
      }
   }
}
