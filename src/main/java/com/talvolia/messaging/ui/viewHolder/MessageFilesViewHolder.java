/*
 * Message row base that lists a message's attachments in a horizontal RecyclerView driven by
 * AttachmentsAdapter. The adapter is created once per holder with an empty list, and each onBind
 * swaps in the message's attachments and refreshes; tapping a preview opens the attachment URL,
 * while delete taps do nothing.
 */
package com.talvolia.messaging.ui.viewHolder;

import android.graphics.Typeface;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.IntentNavigator;
import app.chat.db.MessageItem;
import app.util.TypefaceCache;

import com.talvolia.datamodel.BWAttachment;
import com.talvolia.fragments.AttachmentsAdapter;
import com.hach.fleet.R;
import com.stfalcon.chatkit.messages.MessageHolders;

import java.util.ArrayList;
import java.util.List;

public class MessageFilesViewHolder extends MessageHolders.IncomingTextMessageViewHolder<MessageItem> {

    public final RecyclerView attachmentsList;

    public MessageFilesViewHolder(View itemView, Object payload) {
        super(itemView, payload);
        // The item view's context must be a FragmentActivity; it also serves as the adapter
        // context and the context for opening URLs.
        FragmentActivity activity = (FragmentActivity) itemView.getContext();
        Typeface baseFont = TypefaceCache.getTypeface(activity, "fonts/Lato-Regular.ttf");

        time.setTypeface(baseFont);

        attachmentsList = itemView.findViewById(R.id.files_recycler_view);
        attachmentsList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        AttachmentsAdapter adapter = new AttachmentsAdapter(
                activity,
                new ArrayList<BWAttachment>(),
                false,
                90,
                new AttachmentsAdapter.AttachmentActionListener() {
                    @Override
                    public void onDeleteClick(BWAttachment attachment) {
                        // NO-OP
                    }

                    @Override
                    public void onPreviewClick(BWAttachment attachment) {
                        // The URL is read at tap time from the attachment the adapter passes in.
                        IntentNavigator.openUrl(activity, attachment.getUrl());
                    }
                }
        );
        attachmentsList.setAdapter(adapter);
    }

    @Override
    public void onBind(MessageItem message) {
        super.onBind(message);

        List<BWAttachment> attachments = message.getAttachments();
        // The adapter set in the constructor is reused; its list is replaced by reference and
        // fully redrawn, since no per-item change is known.
        AttachmentsAdapter adapter = (AttachmentsAdapter) attachmentsList.getAdapter();
        adapter.attachments = attachments;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void finalize() {
        // NO-OP
    }
}
