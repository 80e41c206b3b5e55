/*
 * Destroy listener that, when notified, posts UI-thread work for one of two kinds of target,
 * picked by an integer given at construction.
 */
package app.ui;

import com.mivaren.context.DestroyListener;

public final class DestroyDispatcher implements DestroyListener {
   private final int kind;
   private final Object target;

   public DestroyDispatcher(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   // The kind selects which handler the target is given to.
   @Override
   public void OnDestroyed() {
      switch (this.kind) {
         // Kind 0 expects a ResultCallback and dismisses its owner's dialog on the UI thread.
         case 0: {
            BaseFragment owner = ((ResultCallback) this.target).owner;
            owner.runOnUiThread(owner::dismissDialog);
            break;
         }

         // Any other kind expects a LoginFragment; a target of another type fails the cast with
         // ClassCastException.
         case 1:
         default: {
            LoginFragment fragment = (LoginFragment) this.target;
            fragment.runOnUiThread(new NavigationRunnable(fragment, 2));
         }
      }
   }
}
