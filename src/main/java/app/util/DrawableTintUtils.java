package app.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Utility class for tinting Drawable instances
 */
public final class DrawableTintUtils {

    /**
     * Mutates and wraps the given drawable and applies the tint color.
     * @param drawable Drawable to tint.
     * @param color Tint color.
     * @return Tinted drawable.
     */
    public static Drawable setTint(Drawable drawable, @ColorInt int color) {
        // Calling mutate() first keeps the tint off other drawables loaded from the same resource,
        // which share state. Callers must use the returned drawable, because wrap may return a
        // different object.
        Drawable tintedDrawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(tintedDrawable, color);
        return tintedDrawable;
    }

    /**
     * Mutates and wraps the given drawable and applies the tint list.
     * @param drawable Drawable to tint.
     * @param colorStateList Tint colors.
     * @return Tinted drawable.
     */
    public static Drawable setTintList(Drawable drawable, ColorStateList colorStateList) {
        Drawable tintedDrawable = DrawableCompat.wrap(drawable.mutate());
        // Same mutate-then-wrap rule as setTint; use the returned drawable.
        DrawableCompat.setTintList(tintedDrawable, colorStateList);
        return tintedDrawable;
    }
}
