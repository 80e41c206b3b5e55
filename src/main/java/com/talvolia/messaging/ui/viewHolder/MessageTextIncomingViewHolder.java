/*
 * Shows an incoming text message that can switch to a titled layout. The constructor sets Lato
 * fonts and finds the extra layout, title and description views. It also observes the sender from
 * a MediaFileViewModel scoped to the activity and keyed by the item view's hash code, drawing the
 * avatar for a person, the launcher icon for a bot, or hiding it. onBind passes the message to the
 * model so the avatar follows the sender. A message with a title shows title and description in
 * the extra layout, while one without shows the normal bubble.
 */
package com.talvolia.messaging.ui.viewHolder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.talvolia.messaging.ui.view.AvatarView;
import com.hach.fleet.R;
import com.stfalcon.chatkit.messages.MessageHolders;

import app.viewmodel.MediaFileViewModel;

import app.util.TypefaceCache;

import app.chat.db.MessageItem;
import app.chat.db.UserEntity;

public class MessageTextIncomingViewHolder extends MessageHolders.IncomingTextMessageViewHolder<MessageItem> {

    public final AvatarView avatarView;
    public final MediaFileViewModel viewModel;
    public final LinearLayout extraLayout;
    public final TextView titleView;
    public final TextView descriptionView;

    public MessageTextIncomingViewHolder(View itemView, Object payload) {
        super(itemView, payload);
        avatarView = (AvatarView)this.userAvatar;
        Typeface lato = TypefaceCache.getTypeface(itemView.getContext(), "fonts/Lato-Regular.ttf");
        // Bold is used only for the title; time and description use the regular face.
        Typeface latoBold = TypefaceCache.getTypeface(itemView.getContext(), "fonts/Lato-Bold.ttf");
        time.setTypeface(lato);

        extraLayout = itemView.findViewById(R.id.extra_layout);
        titleView = itemView.findViewById(R.id.message_title);
        titleView.setTypeface(latoBold);
        descriptionView = itemView.findViewById(R.id.message_description);
        descriptionView.setTypeface(lato);

        FragmentActivity activity = (FragmentActivity) itemView.getContext();

        // Keyed by the item view's hash code so each holder has its own model, and the activity
        // scope keeps it across configuration changes.
        viewModel = new ViewModelProvider(activity).get(String.valueOf(itemView.hashCode()), MediaFileViewModel.class);

        // The activity is the lifecycle owner, so the observer lasts as long as the activity
        // rather than the holder.
        viewModel.sender.observe(activity, new Observer<UserEntity>() {
            @Override
            public void onChanged(UserEntity user) {
                if (user != null) {
                    if (user.isBot == false) {
                        avatarView.setAvatar(
                                user.initials,
                                user.avatarUrl,
                                user.isOnline);
                    } else {
                        avatarView.setUserAvatarDrawable(R.drawable.ic_launcher_round);
                    }
                    avatarView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the avatar's space so rows stay aligned.
                    avatarView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public final void onBind(MessageItem message) {
        super.onBind(message);
        // Publishing the message here is what drives the sender observer set up in the
        // constructor.
        viewModel.setSource(message);
        String title = message.message.title;

        // A title swaps the extra block in for bubble. Both branches set both visibilities, so a
        // recycled holder never keeps the last message's layout.
        if (title != null) {
            titleView.setText(title);

            // A null description falls back to the message text, so the extra block never shows an
            // empty description line when text exists.
            String description = message.message.description;
            if (description != null) {
                descriptionView.setText(description);
            } else {
                descriptionView.setText(message.message.text);
            }
            extraLayout.setVisibility(View.VISIBLE);
            bubble.setVisibility(View.GONE);
        } else {
            extraLayout.setVisibility(View.GONE);
            bubble.setVisibility(View.VISIBLE);
        }
    }
}
