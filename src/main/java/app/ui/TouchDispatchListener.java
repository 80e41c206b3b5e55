package app.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import app.gestures.TapTracker;

import com.talvolia.fragments.JobTaskFragment;

/**
 * kind picks the behaviour. 0 dismisses a PopupWindow; any other value treats target as a
 * TapTracker.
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
                int n2 = JobTaskFragment.ZERO;
                popupWindow.dismiss();
                // True consumes the touch, so it goes no further once the popup closes.
                return true;
            }
            default: {
                TapTracker tapTracker = (TapTracker)object;
                // Only ACTION_UP counts as a tap.
                if (motionEvent.getAction() == 1) {
                    // A tap more than 300 ms after the previous one is not a double tap.
                    long elapsed = System.currentTimeMillis() - tapTracker.lastTapTime;
                    if (!(elapsed >= 0L && elapsed <= 300L)) {
                        tapTracker.isDoubleTap = false;
                    }
                    tapTracker.onTap();
                    // This is set after onTap, so the next tap within the window is handled as a
                    // double tap.
                    tapTracker.isDoubleTap = true;
                    tapTracker.lastTapTime = System.currentTimeMillis();
                }
                // False leaves the touch to the view's normal handling.
                return false;
            }
        }
    }
}
