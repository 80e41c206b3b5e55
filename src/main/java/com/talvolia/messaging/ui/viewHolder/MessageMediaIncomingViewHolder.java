/*
 * Incoming generic-file holder that adds a sender avatar to the unsupported-file rendering of
 * MessageMediaViewHolder. The constructor gets a MediaFileViewModel scoped to the activity and
 * keyed by the item view's hash code, and observes its sender. A person gets initials, avatar URL
 * and online state, a bot gets the launcher icon, and a null user hides the avatar. onBind lets
 * the parent draw the icon and time, then hands the message to the model.
 */
package com.talvolia.messaging.ui.viewHolder;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.talvolia.messaging.ui.view.AvatarView;
import com.hach.fleet.R;

import app.viewmodel.MediaFileViewModel;

import app.chat.db.MessageItem;
import app.chat.db.UserEntity;

public class MessageMediaIncomingViewHolder extends MessageMediaViewHolder {

    public final MediaFileViewModel viewModel;
    public final AvatarView avatarView;

    public MessageMediaIncomingViewHolder(View itemView, Object payload) {
        super(itemView, payload);
        avatarView = (AvatarView)this.userAvatar;
        FragmentActivity activity = (FragmentActivity) itemView.getContext();

        // The parent has no view model, so this holder owns the instance and must call setSource
        // itself.
        viewModel = new ViewModelProvider(activity).get(String.valueOf(itemView.hashCode()), MediaFileViewModel.class);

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
                    // INVISIBLE keeps the avatar's space so incoming bubbles stay aligned.
                    avatarView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public final void onBind(MessageItem message) {
        super.onBind(message);
        // Without this call the sender observer never receives the user for the newly bound
        // message.
        viewModel.setSource(message);
    }
}
