package com.talvolia.messaging.ui.viewHolder;

import compat.AppResources;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.hach.fleet.R;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.utils.RoundedImageView;

import app.util.TypefaceCache;

import app.chat.db.MessageItem;

import format.MessageDateFormatter;

/**
 * Fallback bubble for files that can't be shown: a generic file icon, plus the time with an
 * unsupported note.
 */
public class MessageMediaViewHolder extends MessageHolders.i_2<MessageItem> {

    public final Drawable fileIcon;
    public final String unsupportedText;

    public MessageMediaViewHolder(View view, Object payload) {
        super(view, payload);
        Typeface lato = TypefaceCache.getTypeface(view.getContext(), "fonts/Lato-Regular.ttf");
        d_3.setTypeface(lato);

        Context context = view.getContext();
        Object lock = AppResources.lock;
        // The icon and the text are loaded once per holder and reused on every bind.
        fileIcon = AppResources.ResourceLoader.loadDrawable(context, R.drawable.ic_file_generic);

        unsupportedText = context.getString(R.string.unsupported_file);
    }

    @Override
    public void b(MessageItem message) {
        super.b(message);

        String formattedTime = MessageDateFormatter.format(message.getCreatedAt(), MessageDateFormatter.DateFormatStyle.TIME);

        f.setImageDrawable(fileIcon);
        d_3.setText(formattedTime + " (" + unsupportedText + ")");

        // All corners are zero here, unlike image bubbles, whose corners depend on direction.
        if (f instanceof RoundedImageView) {
            ((RoundedImageView)f).c(0, 0, 0, 0);
        }
    }
}
