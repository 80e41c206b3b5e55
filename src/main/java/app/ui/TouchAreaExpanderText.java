/*
 * When run, reads the parent's current hit rect and hands it, with the text view, to a new
 * TouchDelegate set on the parent. The rect is read at run time, so running before layout gives an
 * empty rect.
 */
package app.ui;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

// Lets the text view receive touches anywhere inside its parent's hit rect.
public final class TouchAreaExpanderText implements Runnable {
    public final View parent;
    public final TextView textView;

    /**
     * The parent must be a FrameLayout here, though it is stored as a plain View.
     */
    public TouchAreaExpanderText(FrameLayout parent, TextView textView) {
        this.parent = parent;
        this.textView = textView;
    }

    @Override
    public final void run() {
        Rect rect = new Rect();
        View parent = this.parent;
        parent.getHitRect(rect);
        // A view holds only one touch delegate, so any earlier delegate on the parent is replaced.
        parent.setTouchDelegate(new TouchDelegate(rect, textView));
    }
}
