/*
 * Incoming image-message holder that adds a sender avatar to the image handling of
 * MessageMediaImageViewHolder. The sender observer draws initials, avatar URL and online state for
 * a person and the launcher icon for a bot. It hides the avatar when the user is null. onBind only
 * delegates to the parent.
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

public class MessageMediaImageIncomingViewHolder extends MessageMediaImageViewHolder {

    public final AvatarView avatarView;

    public MessageMediaImageIncomingViewHolder(View itemView, Object payload) {
        super(itemView, payload);
        avatarView = (AvatarView)this.userAvatar;
        FragmentActivity activity = (FragmentActivity) itemView.getContext();

        // The key and class match those requested in the parent constructor for the same view, so
        // ViewModelProvider returns the parent's instance, and the parent's setSource call in
        // onBind drives this sender observer.
        MediaFileViewModel model = new ViewModelProvider(activity).get(String.valueOf(itemView.hashCode()), MediaFileViewModel.class);

        // The activity is the lifecycle owner, so this observer stays registered for the
        // activity's lifetime rather than the holder's.
        model.sender.observe(activity, new Observer<UserEntity>() {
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
                    // INVISIBLE rather than GONE keeps the avatar's space, so bubbles stay aligned
                    // when no sender is known.
                    avatarView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public final void onBind(MessageItem message) {
        super.onBind(message);
    }
}
