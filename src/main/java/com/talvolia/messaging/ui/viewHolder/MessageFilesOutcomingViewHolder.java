/*
 * Outgoing file message row that adds nothing to MessageFilesViewHolder; its onBind only forwards
 * to the parent.
 */
package com.talvolia.messaging.ui.viewHolder;

import android.view.View;

import app.chat.db.MessageItem;

public class MessageFilesOutcomingViewHolder extends MessageFilesViewHolder {

    public MessageFilesOutcomingViewHolder(View itemView, Object payload) {
        super(itemView, payload);
    }

    @Override
    public final void onBind(MessageItem message) {
        super.onBind(message);
    }
}
