/*
 * Result handler for an account request; each outcome is posted to the UserAccountFragment's UI
 * thread.
 */
package app.ui;

import app.errors.ServiceError;
import app.tasks.DispatchTask;
import app.util.AuthResultHandler;

public final class ResultCallback implements AuthResultHandler<Object> {
   public final UserAccountFragment owner;

   public ResultCallback(UserAccountFragment owner) {
      this.owner = owner;
   }

   @Override
   public final void onFailure(ServiceError error) {
      // Failures are handed to DispatchTask with code 9, together with this callback and the
      // error.
      DispatchTask task = new DispatchTask(9, this, error);
      this.owner.runOnUiThread(task);
   }

   @Override
   public final void onSuccess(Object result) {
      // On success only the progress dialog is closed.
      Runnable task = this.owner::dismissDialog;
      this.owner.runOnUiThread(task);
   }
}
