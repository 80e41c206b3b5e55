/*
 * A Drawable that paints one line of text centred in its bounds, using a fixed colour and an
 * optional typeface. The size is worked out on each draw from the bounds. Alpha and colour filter
 * changes go straight to the Paint used for drawing.
 */
package app.score;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class TextDrawable extends Drawable {

    /**
     * The only constructor sets textSize to -1, which tells draw to size the text from the bounds.
     */
    public final int color, textSize;

    public final Paint paint;
    @Nullable
    public final Typeface typeface;
    /**
     * The text starts empty; draw reads the current value on each pass.
     */
    public String text;

    public TextDrawable(int color, @Nullable Typeface typeface) {
        text = "";
        this.color = color;
        this.typeface = typeface;
        this.textSize = -1;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        final Rect r = getBounds();
        // Saving the canvas and restoring it to this count keeps the translate from leaking to
        // whatever draws after this drawable.
        final int count = canvas.save();
        canvas.translate(r.left, r.top);

        // Draw the text centered
        final int width = r.width();
        final int height = r.height();
        // Auto size is a third of the shorter side. For example, 90×60 bounds give a size of 20.
        final int size = textSize < 0 ? Math.min(width, height) / 3 : textSize;
        paint.setTextSize(size);
        paint.setColor(color);
        if (typeface != null) {
            paint.setTypeface(typeface);
        }

        // Align.CENTER centres the text horizontally. Ascent is negative and descent positive, so
        // subtracting their mean centres the glyphs vertically. For example, ascent -28 and
        // descent 8 put the baseline at height/2 + 10.
        canvas.drawText(text, (float) width / 2, ((float) height / 2) - ((paint.descent() + paint.ascent()) / 2), paint);

        canvas.restoreToCount(count);
    }

    /**
     * Drawable's default of -1 means there is no intrinsic height or width, so the drawable takes
     * whatever bounds its container gives it.
     */
    @Override
    public int getIntrinsicHeight() {
        return super.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return super.getIntrinsicWidth();
    }

    @Override
    public int getOpacity() {
        // Only the glyph pixels are painted, so the rest of the bounds stays transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int paramInt) {
        paint.setAlpha(paramInt);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }
}
