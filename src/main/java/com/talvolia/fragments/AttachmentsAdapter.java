/*
 * Binds a list of attachments to square preview tiles in a RecyclerView. Sizes are given in dp and
 * turned into pixels once, in the constructor, and then reused for both the tile layout and the
 * Picasso resize. Images get a loaded thumbnail, while other types get a fixed icon chosen by MIME
 * prefix. Each holder remembers the attachment it last showed, so preview and delete taps report
 * that attachment to the optional listener.
 */
package com.talvolia.fragments;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talvolia.datamodel.BWAttachment;
import com.hach.fleet.R;
import com.squareup.picasso.Picasso;


import util.ThumbnailTransform;

import java.util.List;

public final class AttachmentsAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * Edge length of the square preview in pixels, already scaled by screen density.
     */
    public final int thumbnailSize;
    /**
     * Padding in pixels passed to ThumbnailTransform, derived from a fixed 5 dp.
     */
    public final int thumbnailPadding;
    /**
     * When false, the delete icon stays invisible and has no click handler.
     */
    public final boolean showDelete;
    /**
     * May be null; the click handlers then do nothing.
     */
    public final AttachmentActionListener listener;
    /**
     * Read by position on every bind, so any change to this list needs a notify call on the
     * adapter.
     */
    public List<BWAttachment> attachments;

    public AttachmentsAdapter(FragmentActivity context, List<BWAttachment> attachments, boolean showDelete, int thumbnailSize, AttachmentActionListener listener) {
        this.context = context;
        Resources res = context.getResources();
        this.attachments = attachments;
        this.listener = listener;
        this.showDelete = showDelete;
        // dp to px: a thumbnailSize of 60 on a density-2.0 screen gives 120 pixels, and the 5 dp
        // padding on the next line gives 10.
        this.thumbnailSize = (int)(res.getDisplayMetrics().density * (float)thumbnailSize);
        this.thumbnailPadding = (int)(res.getDisplayMetrics().density * 5.0f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root view's own XML layout params are not applied
        // here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_attachment, null);
        AttachmentViewHolder holder = new AttachmentViewHolder(view);
        // Forces the preview into a square of thumbnailSize pixels, the same size Picasso resizes
        // to in onBindViewHolder.
        ViewGroup.LayoutParams layoutParams = holder.previewView.getLayoutParams();
        layoutParams.width = this.thumbnailSize;
        layoutParams.height = this.thumbnailSize;
        holder.previewView.setLayoutParams(layoutParams);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AttachmentViewHolder holder = (AttachmentViewHolder) viewHolder;
        // Stored on the holder so the click listeners report whichever attachment is bound at tap
        // time.
        holder.attachment = this.attachments.get(position);
        // With a null or empty URL neither view is written, so the tile keeps whatever the
        // recycled holder last showed.
        if (!(holder.attachment.getUrl() == null || holder.attachment.getUrl().isEmpty())) {
            // Branches test MIME prefixes in order; for example "application/pdf" gets the PDF
            // icon and "video/mp4" falls through to the generic icon.
            if (holder.attachment.getMimeType().startsWith("image/")) {
                holder.titleView.setText(holder.attachment.getTitle());
                // Loads the URL, resizes and center-crops it to the square, applies the padding
                // transform, and shows the image icon until the load finishes.
                Picasso.get().load(holder.attachment.getUrl()).resize(this.thumbnailSize, this.thumbnailSize).centerCrop().transform(new ThumbnailTransform(this.thumbnailPadding)).placeholder((int) R.drawable.ic_file_image).into(holder.previewView);
            } else if (holder.attachment.getMimeType().startsWith("audio/")) {
                holder.titleView.setText(holder.attachment.getTitle());
                holder.previewView.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_file_audio));
            } else if (holder.attachment.getMimeType().startsWith("application/pdf")) {
                holder.titleView.setText(holder.attachment.getTitle());
                holder.previewView.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_file_pdf));
            } else if (holder.attachment.getMimeType().startsWith("text/")) {
                holder.titleView.setText(holder.attachment.getTitle());
                holder.previewView.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_file_text));
            } else if (holder.attachment.getMimeType().startsWith("application/zip")) {
                holder.titleView.setText(holder.attachment.getTitle());
                holder.previewView.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_file_zip));
            } else {
                holder.titleView.setText(holder.attachment.getTitle());
                holder.previewView.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_file_generic));
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.attachments.size();
    }

    /**
     * Holds the title and preview views of one tile plus the attachment currently bound to it.
     */
    public final class AttachmentViewHolder extends RecyclerView.ViewHolder {
        public BWAttachment attachment;
        public final TextView titleView;
        public final ImageView previewView;

        public AttachmentViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.title);
            this.previewView = (ImageView) view.findViewById(R.id.preview_image_view);
            this.previewView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AttachmentsAdapter.this.listener != null) {
                        AttachmentsAdapter.this.listener.onPreviewClick(AttachmentViewHolder.this.attachment);
                    }
                }
            });
            ImageView deleteView = (ImageView) view.findViewById(R.id.delete_image_view);
            // 0 is View.VISIBLE and 4 is View.INVISIBLE, so a hidden delete icon still keeps its
            // space in the layout.
            deleteView.setVisibility(AttachmentsAdapter.this.showDelete ? 0 : 4);
            // The delete click handler is attached only when deletion is enabled.
            if (AttachmentsAdapter.this.showDelete) {
                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AttachmentsAdapter.this.listener != null) {
                            AttachmentsAdapter.this.listener.onDeleteClick(AttachmentViewHolder.this.attachment);
                        }
                    }
                });
            }
        }
    }

    /**
     * Receives taps on a tile; the argument is the attachment bound to that holder.
     */
    public interface AttachmentActionListener {
        void onDeleteClick(BWAttachment bWAttachment);

        void onPreviewClick(BWAttachment bWAttachment);
    }
}
