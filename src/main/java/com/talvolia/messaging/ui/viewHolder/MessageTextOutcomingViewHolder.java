package com.talvolia.messaging.ui.viewHolder;

import android.graphics.Typeface;
import android.view.View;

import com.stfalcon.chatkit.messages.MessageHolders;

import app.util.TypefaceCache;

/**
 * Outgoing text bubble. Its only change is setting Lato Regular on time.
 */
public class MessageTextOutcomingViewHolder extends MessageHolders.OutcomingTextMessageViewHolder {

    public MessageTextOutcomingViewHolder(View itemView, Object payload) {
        super(itemView, payload);

        Typeface lato = TypefaceCache.getTypeface(itemView.getContext(), "fonts/Lato-Regular.ttf");
        time.setTypeface(lato);
    }
}
