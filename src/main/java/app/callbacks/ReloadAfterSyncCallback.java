/*
 * Ignores the success flag: any result dismisses the owner activity's dialog and posts its
 * recreate. The switch has only a default branch, so mode changes nothing.
 */
package app.callbacks;

import com.talvolia.common.BWApplication;

public final class ReloadAfterSyncCallback implements BWApplication.ResultListener {

   public final int mode;

   public final BaseActivity.Owner owner;

   public ReloadAfterSyncCallback(BaseActivity.Owner owner, int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   @Override
   public void onResult(boolean success) {
      switch (mode) {
         default:
            BaseActivity activity = owner.activity;
            activity.dismissDialog();
            BaseActivity.postRecreate(activity);
            break;
      }
   }
}
