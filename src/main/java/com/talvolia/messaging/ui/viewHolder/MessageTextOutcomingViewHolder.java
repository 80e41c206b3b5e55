package com.talvolia.messaging.ui.viewHolder;

import android.graphics.Typeface;
import android.view.View;

import com.stfalcon.chatkit.messages.MessageHolders;

import app.util.TypefaceCache;

/**
 * Outgoing text bubble. Its only change is setting Lato Regular on d_3.
 */
public class MessageTextOutcomingViewHolder extends MessageHolders.l_2 {

    public MessageTextOutcomingViewHolder(View itemView, Object payload) {
        super(itemView, payload);

        Typeface lato = TypefaceCache.getTypeface(itemView.getContext(), "fonts/Lato-Regular.ttf");
        d_3.setTypeface(lato);
    }
}
