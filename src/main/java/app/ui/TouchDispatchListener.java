/*
 * Touch listener whose behaviour is chosen by an integer at construction, with the object it acts
 * on passed alongside.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;



/**
 * kind picks the behaviour. 0 dismisses a PopupWindow; any other value leaves the touch to the
 * view.
 */
public final class TouchDispatchListener
implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public TouchDispatchListener(int n, Object object) {
        this.kind = n;
        this.target = object;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int kind = this.kind;
        Object object = this.target;
        switch (kind) {
            case 0: {
                PopupWindow popupWindow = (PopupWindow)object;
                popupWindow.dismiss();
                // Returning true consumes the touch after the dismiss, so the view does no further
                // handling of it.
                return true;
            }
            default:
                return false;
        }
    }
}
