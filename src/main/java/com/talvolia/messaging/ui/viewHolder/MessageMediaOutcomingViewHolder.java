/*
 * Outgoing generic-file holder with no behavior of its own; the icon, time label and square
 * corners come from MessageMediaViewHolder.
 */
package com.talvolia.messaging.ui.viewHolder;

import android.view.View;

import app.chat.db.MessageItem;

public class MessageMediaOutcomingViewHolder extends MessageMediaViewHolder {

    public MessageMediaOutcomingViewHolder(View itemView, Object payload) {
        super(itemView, payload);
    }

    @Override
    public final void onBind(MessageItem message) {
        super.onBind(message);
    }
}
