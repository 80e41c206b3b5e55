/*
 * Animation that moves a view's X translation from one value to another, eased so it starts fast
 * and slows toward the end.
 */
package app.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import app.util.TrigTables;

public final class TranslationAnimation
        extends Animation {
    public final View view;
    public final float from;
    public final float to;

    public TranslationAnimation(View view, float f, float f2) {
        this.view = view;
        this.from = f;
        this.to = f2;
    }

    @Override
    public final void applyTransformation(float f, Transformation transformation) {
        // Eases the translation with a sine lookup over the first quarter period.
        float sine = TrigTables.SIN_TABLE[(int) (f * 3.1415927f / 2.0f * TrigTables.RAD_TO_INDEX) & TrigTables.SIN_COS_MASK];
        // At time 0 the sine is 0 and the view sits at from; at time 1 the sine of π/2 is 1 and
        // the view reaches to.
        this.view.setTranslationX(this.from + sine * (this.to - this.from));
    }
}
