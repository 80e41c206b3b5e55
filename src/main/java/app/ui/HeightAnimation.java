/*
 * Drives the collapse and expansion of ScheduleListFragment's main layout: each animation frame
 * interpolates between the heights stored in the ScheduleHeightRunnable and writes the result back
 * through the shared LayoutParams object.
 */
package app.ui;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.annotation.NonNull;

/**
 * An animation to make the {@link app.ui.ScheduleListFragment} expand and
 * collapse.
 */
public final class HeightAnimation extends Animation {

    @NonNull
    public final ScheduleHeightRunnable runnable;

    public HeightAnimation(@NonNull ScheduleHeightRunnable runnable) {
        super();
        this.runnable = runnable;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation transformation) {

        ScheduleHeightRunnable runnable = this.runnable;

        ViewGroup.LayoutParams params = runnable.params;

        int fromHeight = runnable.fromHeight;
        int toHeight = runnable.toHeight;

        // Linear blend, truncated to int: from 75 to 0 at interpolatedTime 0.4 gives 75 + (-75 *
        // 0.4) = 45.
        int newHeight = (int) (fromHeight + (toHeight - fromHeight) * interpolatedTime);

        params.height = newHeight;
        runnable.fragment.mainLayout.setLayoutParams(params);
    }
}
