/*
 * Runnable that animates the score screen's marker angle and its four sub-score bars toward new
 * targets over 500 ms. Start values are read from the fragment when run is called. Each frame
 * writes the interpolated value back into the fragment's fields, so a later run starts from
 * wherever the previous one reached.
 */
package app.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class ProgressAnimationRunnable implements Runnable {
    public final ScoreFragment fragment;
    public final float targetMarkerAngle;
    public final float targetSub1Percent;
    public final float targetSub2Percent;
    public final float targetSub3Percent;
    public final float targetSub4Percent;

    public ProgressAnimationRunnable(ScoreFragment fragment, float markerAngle, float sub1Percent, float sub2Percent, float sub3Percent, float sub4Percent) {
        this.fragment = fragment;
        targetMarkerAngle = markerAngle;
        targetSub1Percent = sub1Percent;
        targetSub2Percent = sub2Percent;
        targetSub3Percent = sub3Percent;
        targetSub4Percent = sub4Percent;
    }

    @Override
    public final void run(){
        // Animates the marker and the four sub-score bars from their current values.
        final float startMarkerAngle = fragment.markerAngle;
        // These are captured as finals, so the anonymous Animation sees the values as they stood
        // when run began.
        final float startSub1Percent = fragment.sub1Percent;
        final float startSub2Percent = fragment.sub2Percent;
        final float startSub3Percent = fragment.sub3Percent;
        final float startSub4Percent = fragment.sub4Percent;

        // The animation changes no view transformation. applyTransformation serves only as a
        // per-frame hook for moving the values.
        Animation RunningAnimation = new Animation() {
            @Override
            public final void applyTransformation(float interpolatedTime, Transformation t) {
                // A value whose start already equals its target is skipped, so its view is not
                // touched on any frame.
                if (startMarkerAngle != targetMarkerAngle) {
                    // This is a linear blend by the animation fraction. For example, start 30 and
                    // target 90 at fraction 0.5 give 30 + 60 * 0.5 = 60.
                    float currentProgress = startMarkerAngle + (targetMarkerAngle - startMarkerAngle) * interpolatedTime;
                    fragment.markerAngle = currentProgress;
                    fragment.updateMarker(fragment.markerAngle);
                }

                // Each sub-score levels up across the whole animation duration.
                if (startSub1Percent != targetSub1Percent) {
                    float currentProgress = startSub1Percent + (targetSub1Percent - startSub1Percent) * interpolatedTime;
                    fragment.sub1Percent = currentProgress;
                    // The int cast truncates toward zero, so 42.9 shows as 42. The fragment field
                    // keeps the unrounded float for the next frame.
                    fragment.sub1ProgressBar.setProgress((int) fragment.sub1Percent);
                }

                if (startSub2Percent != targetSub2Percent) {
                    float currentProgress = startSub2Percent + (targetSub2Percent - startSub2Percent) * interpolatedTime;
                    fragment.sub2Percent = currentProgress;
                    fragment.sub2ProgressBar.setProgress((int) fragment.sub2Percent);
                }

                if (startSub3Percent != targetSub3Percent) {
                    float currentProgress = startSub3Percent + (targetSub3Percent - startSub3Percent) * interpolatedTime;
                    fragment.sub3Percent = currentProgress;
                    fragment.sub3ProgressBar.setProgress((int) fragment.sub3Percent);
                }

                if (startSub4Percent != targetSub4Percent) {
                    float currentProgress = startSub4Percent + (targetSub4Percent - startSub4Percent) * interpolatedTime;
                    fragment.sub4Percent = currentProgress;
                    fragment.sub4ProgressBar.setProgress((int) fragment.sub4Percent);
                }
            }
        };
        RunningAnimation.setDuration(500);
        // Starts the animation.
        fragment.scoreLayout.startAnimation(RunningAnimation);
    }
}
