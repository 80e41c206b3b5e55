/*
 * Focus listener for SignUpFragment views that asks the owner to schedule a scroll, passing on
 * whether the view gained or lost focus; the type given at construction is kept but does not
 * change the call.
 */
package app.ui;

import android.view.View;

/**
 * Every type value forwards the focus change to the same scheduleScroll call.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {

    public final int type;
    public final SignUpFragment owner;

    public FocusChangeListener (SignUpFragment owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.type) {
            case 0:
                owner.scheduleScroll(hasFocus);
                return;
            case 1:
                owner.scheduleScroll(hasFocus);
                return;
            default:
                owner.scheduleScroll(hasFocus);
                return;
        }
    }
}
