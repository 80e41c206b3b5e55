/*
 * Round avatar image that shows a one- or two-character initials drawable, a fallback image or a
 * remote picture loaded by Picasso, over a light gray oval background. Setting an avatar records a
 * presence status, and onDraw reads that status to paint a small green or gray dot with a white
 * ring near the lower right of the circle; the placeholder and fixed-drawable setters set the
 * status to UNDEFINED, so no dot is drawn.
 */
package com.talvolia.messaging.ui.view;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import app.util.SpannableUtils;
import app.util.TypefaceCache;
import androidx.appcompat.widget.AppCompatImageView;
import app.score.TextDrawable;


import com.hach.fleet.R;
import com.squareup.picasso.Picasso;

/**
 * Avatar image view
 * Used for messages icons
 */
public class AvatarView extends AppCompatImageView {

    private static class Constants {
        /**
         * Stroke width of the white ring and its offset from the dot, in pixels.
         */
        private static final int LINE_WIDTH = 4;
    }

    public enum Presence {
        UNDEFINED,
        ONLINE,
        OFFLINE
    }

    /**
     * Null until a setter runs; onDraw treats null like OFFLINE because it is neither UNDEFINED
     * nor ONLINE.
     */
    public Presence status;
    public TextDrawable initialsDrawable;
    public Paint fillPaint;
    public Paint strokePaint;
    public int onlineColor;
    public int offlineColor;

    public AvatarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Typeface baseFont = TypefaceCache.getTypeface(getContext(), "fonts/Lato-Regular.ttf");

        initialsDrawable = new TextDrawable(ContextCompat.getColor(getContext(), R.color.dark_gray), baseFont);

        // create a fill brush
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        // create a stroke brush
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.white));

        GradientDrawable circle = new GradientDrawable(); circle.setShape(GradientDrawable.OVAL); circle.setColor(ContextCompat.getColor(getContext(), R.color.light_gray)); setBackground(circle);
        setImageDrawable(initialsDrawable);

        onlineColor = ContextCompat.getColor(getContext(), R.color.green);
        offlineColor = ContextCompat.getColor(getContext(), R.color.gray);
    }

    public final void showPlaceholder() {

        status = Presence.UNDEFINED;
        setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_avatars_placeholder));
    }

    public final void setAvatar(String initials, String avatarUrl, boolean isOnline) {
        status = isOnline
                ? Presence.ONLINE
                : Presence.OFFLINE;

        Drawable placeholder = initialsDrawable;
        // Only one or two characters go into the text drawable; null, empty or longer strings
        // switch to the fallback image, which is shown at once.
        if (!SpannableUtils.isNullOrEmpty(initials) && initials.length() <= 2) {
            initialsDrawable.text = initials;
            initialsDrawable.invalidateSelf();
        }
        else {
            placeholder = ContextCompat.getDrawable(getContext(), R.drawable.ic_avatar_placeholder);
            setImageDrawable(placeholder);
        }

        // The initials, or the fallback image, are shown while the remote image loads.
        Picasso.get()
                .load(avatarUrl)
                .placeholder(placeholder)
                .into(this);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (status != Presence.UNDEFINED) {
            fillPaint.setColor(status == Presence.ONLINE
                    ? onlineColor
                    : offlineColor);

            // point on the avatar circle at 45 degrees
            final float halfWidth = getWidth() / 2.0f;
            // 1.41 approximates the square root of two, giving the 45-degree point; with width
            // 100, halfWidth is 50, cx and cy are about 85.5 and radius is 10.
            final float cx = halfWidth + halfWidth / 1.41f;
            // Reusing cx places the dot on the circle only when the view is as tall as it is wide.
            final float cy = cx;
            final float radius = halfWidth / 5f;
            canvas.drawCircle(cx, cy, radius, fillPaint);

            strokePaint.setStrokeWidth(Constants.LINE_WIDTH);
            // A stroke is centred on its path, so with radius 10 the ring covers 12 to 16, leaving
            // a two-pixel gap around the dot.
            canvas.drawCircle(cx, cy, radius + Constants.LINE_WIDTH, strokePaint);
        }
    }

    /**
     * Takes a drawable resource id and clears the presence status, so no dot is drawn.
     */
    public void setUserAvatarDrawable(int drawable) {
        status = Presence.UNDEFINED;
        Drawable avatarDrawable = ContextCompat.getDrawable(getContext(), drawable);
        setImageDrawable(avatarDrawable);
    }
}
