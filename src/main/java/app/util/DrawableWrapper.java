/*
 * Drawable that forwards drawing, alpha, color filter and bounds to an inner drawable, acting as
 * an empty drawable of size 0 when that inner drawable is null.
 */
package app.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

/**
 * Simple wrapper drawable that passes calls on to the wrapped drawable, if any.
 */
public final class DrawableWrapper extends Drawable {

    public final Drawable drawable;

    public DrawableWrapper(final Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void draw(final Canvas canvas) {
        if(drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    public int getOpacity() {
        return drawable != null ? drawable.getOpacity() : 0;
    }

    @Override
    public void setAlpha(final int alpha) {
        if(drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        if(drawable != null) {
            drawable.setColorFilter(cf);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        // Intrinsic size is taken from the inner drawable's current bounds, not its own intrinsic
        // size, so it is 0 until bounds have been set on it.
        return drawable != null ? drawable.getBounds().height() : 0;
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable != null ? drawable.getBounds().width() : 0;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // The super call keeps this wrapper's own getBounds in step with the inner drawable, which
        // receives the same rectangle.
        super.setBounds(left, top, right, bottom);
        if(drawable != null) {
            drawable.setBounds(left, top, right, bottom);
        }
    }
}
