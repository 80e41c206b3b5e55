/*
 * When the height animation finishes, passes the runnable's collapsed flag to the
 * ScheduleListFragment's notifyScheduleSelected, so the selected schedule (or none) is reported
 * only after the resize; start and repeat events are ignored.
 */
package app.ui;

import android.view.animation.Animation;

import androidx.annotation.NonNull;

public final class HeightAnimationListener implements Animation.AnimationListener {

    @NonNull
    public final ScheduleHeightRunnable runnable;

    public HeightAnimationListener(@NonNull ScheduleHeightRunnable runnable) {
        super();
        this.runnable = runnable;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ScheduleHeightRunnable runnable = this.runnable;
        runnable.fragment.notifyScheduleSelected(runnable.collapsed);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}
}
