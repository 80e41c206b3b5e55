/*
 * Focus listener for sign-up fields that tells the SignUpFragment to schedule a scroll each time a
 * field gains or loses focus.
 */
package app.ui;

import android.view.View;

public final class FocusChangeDispatcher implements View.OnFocusChangeListener {
   private final int dispatcher;
   private final SignUpFragment fragment;

   /**
    * The dispatcher number is stored as given, with no range check; any value outside 0 and 1
    * takes the default branch.
    */
   public FocusChangeDispatcher(SignUpFragment fragment, int dispatcher) {
      this.dispatcher = dispatcher;
      this.fragment = fragment;
   }

   @Override
   public final void onFocusChange(View view, boolean hasFocus) {
      int n = this.dispatcher;
      SignUpFragment f = this.fragment;

      switch(n) {
         case 0: {
            int value = SignUpFragment.DEFAULT_VALUE;
            // hasFocus is passed through, so the fragment receives both focus gains and focus
            // losses.
            f.scheduleScroll(hasFocus);
            return;
         }
         case 1: {
            int value = SignUpFragment.DEFAULT_VALUE;
            f.scheduleScroll(hasFocus);
            return;
         }
         default: {
            int value = SignUpFragment.DEFAULT_VALUE;
            f.scheduleScroll(hasFocus);
            return;
         }
      }
   }
}
