package app.callbacks;

import com.mivaren.context.CompletionListener;

/**
 * OnFail dismisses the owner's dialog. Success dismisses the owner's dialog, then posts the
 * activity recreate.
 */
public final class ReloadAfterLoginCompletionListener implements CompletionListener {

   public final BaseActivity.Owner owner;

   public ReloadAfterLoginCompletionListener(BaseActivity.Owner owner) {
      this.owner = owner;
   }

   @Override
   public void OnFail(int errorCode, String description) {
      owner.activity.dismissDialog();
   }

   @Override
   public void OnSuccess() {
      BaseActivity activity = owner.activity;
      activity.dismissDialog();
      BaseActivity.postRecreate(activity);
   }
}
