/*
 * Chatkit dialogs adapter for Dialog2 that carries a DiffUtil callback in diffCallback. The
 * callback reads two public lists, oldItems and newItems, which must both be set before a diff
 * runs, because the size methods dereference them without checks. Rows match by id and count as
 * unchanged when unread count and last message date are equal.
 */
package messaging.list;

import androidx.recyclerview.widget.DiffUtil;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.dialogs.DialogsListAdapter;

import app.chat.db.Dialog2;

import java.util.List;

public final class DiffListAdapter extends DialogsListAdapter<Dialog2> {
    public final DiffCallback diffCallback = new DiffCallback();

    public DiffListAdapter(ImageLoader imageLoader) {
        super(imageLoader);
    }

    public static final class DiffCallback extends DiffUtil.Callback {
        public List<Dialog2> oldItems;
        public List<Dialog2> newItems;

        @Override
        public final int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public final int getNewListSize() {
            return newItems.size();
        }

        // Same unread count and same last message date.
        @Override
        public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            Dialog2 oldChat = oldItems.get(oldItemPosition);
            Dialog2 newChat = newItems.get(newItemPosition);
            return oldChat.unreadCount == newChat.unreadCount &&
                    oldChat.lastMessageDate == newChat.lastMessageDate;
        }

        // Same dialog id.
        @Override
        public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            Dialog2 oldChat = oldItems.get(oldItemPosition);
            Dialog2 newChat = newItems.get(newItemPosition);
            // The old item's id must be non-null, because equals is called on it.
            return oldChat.id.equals(newChat.id);
        }

        @Override
        public final Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // With no payload, a changed row is rebound in full rather than partially.
            return null;
        }
    }
}
