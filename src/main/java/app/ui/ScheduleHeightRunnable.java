/*
 * Holds one planned height change of ScheduleListFragment's main layout and starts it when run. It
 * builds a 100 ms HeightAnimation and a HeightAnimationListener, and both read this object's
 * fields for the heights, the layout params and the final state.
 */
package app.ui;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

public final class ScheduleHeightRunnable implements Runnable {

    @NonNull
    public final ScheduleListFragment fragment;

    @NonNull
    public final ViewGroup.LayoutParams params;
        public final int fromHeight;
        public final int toHeight;
        /**
         * True when the target height is 0, as set by animateContainer; passed to
         * notifyScheduleSelected once the animation ends.
         */
        public final boolean collapsed;

    public ScheduleHeightRunnable(@NonNull ScheduleListFragment fragment,
                           @NonNull ViewGroup.LayoutParams params,
                           int fromHeight, int toHeight, boolean collapsed) {
        this.fragment = fragment;
        this.params = params;
        this.fromHeight = fromHeight;
        this.toHeight = toHeight;
        this.collapsed = collapsed;
    }

    @Override
    public void run() {

        HeightAnimation animation = new HeightAnimation(this);
        animation.setDuration(100);
        animation.setAnimationListener(new HeightAnimationListener(this));

        // When expanding, the height is set to 1 at once before the animation starts.
        if (!collapsed) {
            params.height = 1;
            fragment.mainLayout.setLayoutParams(params);
        }

        fragment.mainLayout.startAnimation(animation);
    }

}
