/*
 * Shows a location message as a static map image inside an incoming-text bubble. The constructor
 * sizes the map from the screen width, keeps the height in a fixed ratio to the width, and builds
 * a light-gray placeholder drawable with those bounds. onBind first resets the image to that
 * placeholder. It then passes a static map URL, built from the payload's latitude and longitude,
 * to the host activity's loadIcon. It also rounds the image corners according to whether the
 * sender is the local identity.
 */
package com.talvolia.messaging.ui.viewHolder;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import listener.MapImageListener;

import com.hach.fleet.R;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.utils.RoundedImageView;

import app.callbacks.MapActivity;

import app.util.TypefaceCache;
import app.util.DrawableWrapper;

import maps.StaticMapUrls;

import app.chat.db.LocationPayload;
import app.chat.db.MessageItem;

public class MessageLocationViewHolder extends MessageHolders.IncomingTextMessageViewHolder<MessageItem> {

    public final RoundedImageView imageView;
    public final DrawableWrapper imageDrawable;
    public final int mapWidth;
    public final int mapHeight;
    /**
     * Stays null when the view's context is not a MapActivity, and then onBind neither loads a map
     * nor sets corners.
     */
    public MapActivity host;

    public MessageLocationViewHolder(View view, Object payload) {
        super(view, payload);
        Typeface lato = TypefaceCache.getTypeface(view.getContext(), "fonts/Lato-Regular.ttf");

        time.setTypeface(lato);

        imageView = view.findViewById(R.id.image_view);

        Context context = view.getContext();
        if (context instanceof MapActivity) {
            host = (MapActivity)context;
        }

        // Map width is 75% of the screen width and the height keeps a 1:1.61 ratio, for example
        // 1080 px gives 810 x 503 after both int truncations.
        mapWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.75);
        mapHeight = (int) (mapWidth / 1.61);

        Drawable placeholder = ContextCompat.getDrawable(context, R.color.light_gray);
        imageDrawable = new DrawableWrapper(placeholder);

        // Bounds match the map size, so the placeholder already takes the final image's footprint.
        imageDrawable.setBounds(0, 0, mapWidth, mapHeight);
    }

    @Override
    public void onBind(MessageItem message) {
        super.onBind(message);

        // Map loading needs both a host to call loadIcon on and a message to read the location
        // from.
        if (host != null && message != null) {
            LocationPayload loc = message.message.location;
            double lat = loc.lat;
            double lng = loc.lng;

            // clear image (reuse)
            imageView.setImageDrawable(imageDrawable);
            host.loadIcon(StaticMapUrls.buildUrl(lat, lng, mapWidth, mapHeight, new MapImageListener(this)));
        }


        if (host != null) {
            String myUserId = host.getSessionManager().localIdentity;
            // The sender counts as outgoing when its id equals the session's local identity.
            boolean isOutgoing = message.getSender().id.equals(myUserId);

            // Outgoing messages get a square third corner and incoming ones a square fourth
            // corner; the other corners use the bubble radius.
            imageView.setCorners(R.dimen.message_bubble_corners_radius,
                    R.dimen.message_bubble_corners_radius,
                    isOutgoing ? 0 : R.dimen.message_bubble_corners_radius,
                    isOutgoing ? R.dimen.message_bubble_corners_radius : 0);
        }
    }

    @Override
    public final void finalize() {}
}
