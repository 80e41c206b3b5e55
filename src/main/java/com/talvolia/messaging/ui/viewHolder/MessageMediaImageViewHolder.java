/*
 * Shows an image attachment loaded from a local file. The constructor gets a MediaFileViewModel
 * scoped to the activity and keyed by the item view's hash code. It observes the model's file,
 * loading each emitted File through Picasso into the image view as a center-cropped square. onBind
 * sets the time text and rounds corners by direction. It then calls setSource, leaving the view
 * model to publish the file for this message.
 */
package com.talvolia.messaging.ui.viewHolder;

import androidx.core.content.ContextCompat;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.hach.fleet.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.utils.RoundedImageView;

import app.viewmodel.MediaFileViewModel;

import java.io.File;

import app.util.TypefaceCache;

import app.chat.db.MessageItem;

import com.stfalcon.chatkit.utils.DateFormatter;

public class MessageMediaImageViewHolder extends MessageHolders.IncomingImageMessageViewHolder<MessageItem> {

    public final MediaFileViewModel viewModel;
    /**
     * Edge in pixels of the square the image is resized to: 300 dp converted with the screen
     * density, so density 2.625 gives 787.5, rounded to 788.
     */
    public final int maxSize;

    public MessageMediaImageViewHolder(View view, Object payload) {
        super(view, payload);
        Typeface lato = TypefaceCache.getTypeface(view.getContext(), "fonts/Lato-Regular.ttf");
        time.setTypeface(lato);

        FragmentActivity activity = (FragmentActivity) view.getContext();
        final Picasso picasso = Picasso.get();

        maxSize = Math.round(activity.getResources().getDisplayMetrics().density * 300);


        Drawable placeholder = ContextCompat.getDrawable(activity, R.color.light_gray);

        // One model per item view, keyed by its hash code, so each recycled holder keeps its own
        // file stream; subclasses asking with the same key receive this same instance.
        viewModel = new ViewModelProvider(activity).get(String.valueOf(view.hashCode()), MediaFileViewModel.class);

        viewModel.file.observe(activity, new Observer<File>() {
            @Override
            public void onChanged(File file) {
                // The placeholder shows while Picasso loads the file.
                RequestCreator creator = picasso.load(file)
                        .placeholder(placeholder);

                // Picasso's centerCrop needs a target size, which resize supplies; the crop fills
                // the square and trims the longer side.
                creator.resize(maxSize, maxSize).centerCrop().into(image);
            }
        });
    }

    @Override
    public void onBind(MessageItem message) {
        super.onBind(message);
        // Direction comes from the sender's isMe flag, and outgoing images get a square third
        // corner while incoming ones get a square fourth corner.
        boolean isOutgoing = message.getSender().isMe;

        String formattedTime = DateFormatter.format(message.getCreatedAt(), DateFormatter.Template.TIME);
        // Overwrites the time text set by super.onBind with the TIME template format.
        time.setText(formattedTime);

        if (image != null && image instanceof RoundedImageView) {
            ((RoundedImageView) image).setCorners(R.dimen.message_bubble_corners_radius,
                    R.dimen.message_bubble_corners_radius,
                    isOutgoing ? 0 : R.dimen.message_bubble_corners_radius,
                    isOutgoing ? R.dimen.message_bubble_corners_radius : 0);
        }

        viewModel.setSource(message);
    }
}
