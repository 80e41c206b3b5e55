/*
 * Outgoing link message row; it relies entirely on MessageLinkViewHolder, and its onBind override
 * only calls the parent.
 */
package com.talvolia.messaging.ui.viewHolder;

import android.view.View;

import app.chat.db.MessageItem;

public class MessageLinkOutcomingViewHolder extends MessageLinkViewHolder {

    public MessageLinkOutcomingViewHolder(View itemView, Object payload) {
        super(itemView, payload);
    }

    @Override
    public final void onBind(MessageItem message) {
        super.onBind(message);
    }


}
