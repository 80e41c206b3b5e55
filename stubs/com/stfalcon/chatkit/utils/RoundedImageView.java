// A working replacement for the unserved ChatKit library's utils.RoundedImageView, written from its
// callers (MessageLocationViewHolder, MessageMediaImageViewHolder, MessageMediaViewHolder): an image
// view whose four corners are rounded by dimension resources (0 leaves a corner square).
package com.stfalcon.chatkit.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedImageView extends AppCompatImageView {

    private final float[] radii = new float[8];
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Each argument is a dimension resource id, or 0 for a square corner. */
    public void setCorners(int leftTop, int rightTop, int rightBottom, int leftBottom) {
        int[] corners = {leftTop, rightTop, rightBottom, leftBottom};
        for (int i = 0; i < 4; i++) {
            float r = corners[i] == 0 ? 0 : getResources().getDimension(corners[i]);
            radii[2 * i] = r;
            radii[2 * i + 1] = r;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
