/*
 * When run, reads the parent's current hit rect and hands it, with the button, to a new
 * TouchDelegate set on the parent. The rect is read at run time, so running before layout gives an
 * empty rect.
 */
package app.ui;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

// Lets the button receive touches anywhere inside its parent's hit rect.
public final class TouchAreaExpander2 implements Runnable {
    public final View parent;
    public final ImageButton button;

    /**
     * The parent must be a RelativeLayout here, though it is stored as a plain View.
     */
    public TouchAreaExpander2(RelativeLayout parent, ImageButton button) {
        this.parent = parent;
        this.button = button;
    }

    @Override
    public final void run() {
        Rect rect = new Rect();
        View parent = this.parent;
        parent.getHitRect(rect);
        // A view holds only one touch delegate, so any earlier delegate on the parent is replaced.
        parent.setTouchDelegate(new TouchDelegate(rect, button));
    }
}
