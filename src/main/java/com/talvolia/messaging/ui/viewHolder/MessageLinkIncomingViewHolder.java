/*
 * Incoming link message row: it extends the link preview of MessageLinkViewHolder with a bold
 * title, a plain description and a sender avatar. A MediaFileViewModel is taken from the hosting
 * activity's store under the item view's hash code, so each holder has its own; onBind hands the
 * message to it, and the observed sender updates the avatar for the life of the activity.
 */
package com.talvolia.messaging.ui.viewHolder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.chat.db.MessageEntity;
import app.chat.db.MessageItem;
import app.chat.db.UserEntity;
import app.util.SpannableUtils;
import app.util.TypefaceCache;
import app.viewmodel.MediaFileViewModel;

import com.talvolia.messaging.ui.view.AvatarView;
import com.hach.fleet.R;

public class MessageLinkIncomingViewHolder extends MessageLinkViewHolder {

    public final AvatarView avatarView;
    public final TextView titleView;
    public final TextView descriptionView;
    public final MediaFileViewModel viewModel;

    public MessageLinkIncomingViewHolder(View itemView, Object payload) {
        super(itemView, payload);
        // Fails with a cast error unless the layout's avatar view is an AvatarView.
        avatarView = (AvatarView) userAvatar;
        Typeface baseFont = TypefaceCache.getTypeface(itemView.getContext(), "fonts/Lato-Regular.ttf");
        Typeface boldFont = TypefaceCache.getTypeface(itemView.getContext(), "fonts/Lato-Bold.ttf");

        titleView = itemView.findViewById(R.id.tv_main_title);
        titleView.setTypeface(boldFont);

        descriptionView = itemView.findViewById(R.id.tv_main_description);
        descriptionView.setTypeface(baseFont);

        // The cast requires an activity context; the observer below is tied to that activity, not
        // to the row.
        FragmentActivity currentContext = (FragmentActivity) itemView.getContext();
        viewModel = (MediaFileViewModel) new ViewModelProvider(
                currentContext
        ).get(String.valueOf(itemView.hashCode()), MediaFileViewModel.class);

        viewModel.sender.observe(currentContext, new Observer<UserEntity>() {
            @Override
            public void onChanged(UserEntity user) {
                // No sender makes the avatar INVISIBLE, keeping its space; a bot shows the
                // launcher icon through setUserAvatarDrawable, which suppresses the presence dot.
                if (user != null) {
                    if (!user.isBot) {
                        avatarView.setAvatar(user.initials, user.avatarUrl, user.isOnline);
                    } else {
                        avatarView.setUserAvatarDrawable(R.drawable.ic_launcher_round);
                    }
                    avatarView.setVisibility(View.VISIBLE);
                } else {
                    avatarView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public final void onBind(MessageItem message) {
        super.onBind(message);

        viewModel.setSource(message);

        MessageEntity entity = message.message;
        String title = entity.title;
        String description = entity.description;

        // Each field is shown only when non-empty and set to GONE otherwise, resetting what a
        // previous bind of this recycled holder left.
        if (!SpannableUtils.isNullOrEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        else {
            titleView.setVisibility(View.GONE);
        }

        if (!SpannableUtils.isNullOrEmpty(description)) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(description);
        }
        else {
            descriptionView.setVisibility(View.GONE);
        }
    }
}
