/*
 * Renders a file message the chat cannot display, using an incoming-image bubble. Instead of
 * loading the file it shows a generic file icon and appends an unsupported-file label to the time
 * text. Both the icon and the label are resolved once in the constructor and reused on every bind.
 */
package com.talvolia.messaging.ui.viewHolder;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.hach.fleet.R;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.utils.RoundedImageView;

import app.util.TypefaceCache;

import app.chat.db.MessageItem;

import com.stfalcon.chatkit.utils.DateFormatter;

public class MessageMediaViewHolder extends MessageHolders.IncomingImageMessageViewHolder<MessageItem> {

    public final Drawable fileIcon;
    public final String unsupportedText;

    public MessageMediaViewHolder(View view, Object payload) {
        super(view, payload);
        Typeface lato = TypefaceCache.getTypeface(view.getContext(), "fonts/Lato-Regular.ttf");
        time.setTypeface(lato);

        Context context = view.getContext();
        fileIcon = ContextCompat.getDrawable(context, R.drawable.ic_file_generic);

        unsupportedText = context.getString(R.string.unsupported_file);
    }

    @Override
    public void onBind(MessageItem message) {
        super.onBind(message);

        // The bind result is the time followed by the label in parentheses, for example "14:05
        // (label text)".
        String formattedTime = DateFormatter.format(message.getCreatedAt(), DateFormatter.Template.TIME);

        // Set on every bind so a recycled view never keeps an image drawn by super.onBind or a
        // previous message.
        image.setImageDrawable(fileIcon);
        time.setText(formattedTime + " (" + unsupportedText + ")");

        // The file icon is shown with all corners square, whatever the message direction.
        if (image instanceof RoundedImageView) {
            ((RoundedImageView)image).setCorners(0, 0, 0, 0);
        }
    }
}
