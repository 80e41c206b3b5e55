/*
 * Outgoing image-message holder with no behavior of its own; fonts, corner rounding and file
 * loading all come from MessageMediaImageViewHolder.
 */
package com.talvolia.messaging.ui.viewHolder;

import android.view.View;

import app.chat.db.MessageItem;

public class MessageMediaImageOutcomingViewHolder extends MessageMediaImageViewHolder {

    public MessageMediaImageOutcomingViewHolder(View itemView, Object payload) {
        super(itemView, payload);
    }

    @Override
    public final void onBind(MessageItem message) {
        super.onBind(message);
    }
}
