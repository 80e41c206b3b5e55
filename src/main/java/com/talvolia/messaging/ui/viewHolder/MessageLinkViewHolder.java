/*
 * Link message row base that shows a LinkView preview whose height depends on the message's link
 * metadata. Both heights are fixed in pixels once in the constructor, and finalize cancels any
 * pending loader task of the link view.
 */
package com.talvolia.messaging.ui.viewHolder;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.View;

import app.chat.db.MessageItem;
import app.util.TypefaceCache;

import com.talvolia.view.LinkView;
import com.hach.fleet.R;
import com.stfalcon.chatkit.messages.MessageHolders;

import linkpreview.LinkPreview;

public class MessageLinkViewHolder extends MessageHolders.IncomingTextMessageViewHolder<MessageItem> {
    public final LinkView linkView;
    public final int expandedHeight;
    public final int collapsedHeight;

    public MessageLinkViewHolder(View itemView, Object payload) {
        super(itemView, payload);
        Context context = itemView.getContext();
        Typeface baseFont = TypefaceCache.getTypeface(context, "fonts/Lato-Regular.ttf");
        time.setTypeface(baseFont);

        linkView = itemView.findViewById(R.id.linkview);
        // heights in dp converted to pixels
        float density = context.getResources().getDisplayMetrics().density;
        // With density 2.0 the expanded height is 256 px and the collapsed one 96 px; the int cast
        // drops any fraction.
        expandedHeight = (int)(128.0F * density);
        collapsedHeight = (int)(density * 48.0F);
    }

    @Override
    public void onBind(MessageItem message) {
        super.onBind(message);

        LinkPreview metadata = message.message.linkPreview;
        // When report is true the view is collapsed and setLink gets false as its second argument.
        boolean isCollapsing = metadata.report;

        linkView.setLink(metadata.getLink(), !isCollapsing);
        linkView.getLayoutParams().height = isCollapsing ? collapsedHeight : expandedHeight;
    }

    @Override
    public final void finalize() {
        AsyncTask task = linkView.loader.task;
        if (task != null) {
            // Passing true allows a running task to be interrupted.
            task.cancel(true);
        }
    }
}
