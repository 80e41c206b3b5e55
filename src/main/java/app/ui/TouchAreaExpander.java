/*
 * Runnable that routes taps anywhere in a layout's hit area to a checkbox, enlarging the
 * checkbox's touch target.
 */
package app.ui;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

public final class TouchAreaExpander implements Runnable {
   final View layout;
   final CheckBox checkBox;

   public TouchAreaExpander(LinearLayout layout, CheckBox checkBox) {
      this.layout = layout;
      this.checkBox = checkBox;
   }

   @Override
   public final void run() {
      Rect hitRect = new Rect();
      this.layout.getHitRect(hitRect);
      TouchDelegate delegate = new TouchDelegate(hitRect, this.checkBox);
      this.layout.setTouchDelegate(delegate);
   }
}
