package com.talvolia.messaging.ui.viewHolder;

import android.graphics.Typeface;
import android.view.View;

import com.stfalcon.chatkit.messages.MessageHolders;

import app.util.TypefaceCache;

/**
 * Text bubble whose only change is setting Lato Regular on time.
 */
public class MessageTextViewHolder extends MessageHolders.IncomingTextMessageViewHolder {

    public MessageTextViewHolder(View itemView, Object payload) {
        super(itemView, payload);

        Typeface lato = TypefaceCache.getTypeface(itemView.getContext(), "fonts/Lato-Regular.ttf");
        time.setTypeface(lato);
    }
}
