/*
 * Outgoing location message row that takes all its views and binding from
 * MessageLocationViewHolder; onBind just calls the parent.
 */
package com.talvolia.messaging.ui.viewHolder;

import android.view.View;

import app.chat.db.MessageItem;

public class MessageLocationOutcomingViewHolder extends MessageLocationViewHolder {

    public MessageLocationOutcomingViewHolder(View itemView, Object payload) {
        super(itemView, payload);
    }

    @Override
    public final void onBind(MessageItem message) {
        super.onBind(message);
    }
}
