/*
 * Gives press feedback on the work hours area. Action 0 (ACTION_DOWN) paints the primary color,
 * and action 1 (ACTION_UP) restores the secondary color. Returning false leaves the event
 * unconsumed, so the view's click listener still runs.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import app.fleet2.ThemeStyler;

public final class ScheduleTouchHighlighter implements View.OnTouchListener {
    public final ThemeStyler themeStyler;

    public ScheduleTouchHighlighter(ThemeStyler themeStyler) {
        this.themeStyler = themeStyler;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        ThemeStyler themeStyler = this.themeStyler;
        if (action == 0) {
            view.setBackgroundColor(themeStyler.primaryColor);
        } else if (motionEvent.getAction() == 1) {
            view.setBackgroundColor(themeStyler.secondaryColor);
        }
        return false;
    }
}
