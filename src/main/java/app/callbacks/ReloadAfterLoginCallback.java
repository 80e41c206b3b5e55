/*
 * Whatever result arrives, dismisses the owner activity's dialog and posts a recreate. The success
 * flag is ignored, and every mode takes the single default branch.
 */
package app.callbacks;

import com.talvolia.common.BWApplication;

public final class ReloadAfterLoginCallback implements BWApplication.ResultListener {

   public final int mode;

   public final BaseActivity.Owner owner;

   public ReloadAfterLoginCallback(BaseActivity.Owner owner, int mode) {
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
