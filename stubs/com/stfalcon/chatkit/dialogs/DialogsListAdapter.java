// A working replacement for the unserved ChatKit library's dialogs.DialogsListAdapter, written from
// its callers (messaging/list/DiffListAdapter, conversations/ConversationsListFragment,
// UpdateListRunnable): binds each dialog into the app's item_dialog row (ChatKit's view ids
// dialogAvatar, dialogName, dialogDate, dialogLastMessage, dialogUnreadBubble) and reports clicks.
package com.stfalcon.chatkit.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.ViewHolder;
import com.stfalcon.chatkit.commons.models.IDialog;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only what the app calls: ChatKit's adapter also has setItems, addItem, updateItemById and
 * style-driven row formatting, so here rows change only through the public items list.
 */
public class DialogsListAdapter<DIALOG extends IDialog> extends RecyclerView.Adapter<DialogsListAdapter.DialogViewHolder<DIALOG>> {

    public interface OnDialogClickListener<DIALOG extends IDialog> {

        void onDialogClick(DIALOG dialog);
    }

    public interface OnDialogLongClickListener<DIALOG extends IDialog> {

        void onDialogLongClick(DIALOG dialog);
    }

    /** The shown dialogs. Public: the app swaps the list itself before dispatching a DiffUtil result. */
    public List<DIALOG> items = new ArrayList<>();
    protected final ImageLoader imageLoader;
    protected OnDialogClickListener<DIALOG> onDialogClickListener;
    protected OnDialogLongClickListener<DIALOG> onLongItemClickListener;
    protected DateFormatter.Formatter datesFormatter;

    public DialogsListAdapter(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setOnDialogClickListener(OnDialogClickListener<DIALOG> listener) {
        onDialogClickListener = listener;
    }

    public void setOnDialogLongClickListener(OnDialogLongClickListener<DIALOG> listener) {
        onLongItemClickListener = listener;
    }

    public void setDatesFormatter(DateFormatter.Formatter formatter) {
        datesFormatter = formatter;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public DialogViewHolder<DIALOG> onCreateViewHolder(ViewGroup parent, int viewType) {
        // ChatKit inflates the item_dialog layout bundled with the library, but this stub looks
        // the name up in the app's own package, where a missing layout gives id 0.
        int layout = parent.getResources().getIdentifier("item_dialog", "layout", parent.getContext().getPackageName());
        return new DialogViewHolder<>(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(DialogViewHolder<DIALOG> holder, int position) {
        holder.adapter = this;
        holder.onBind(items.get(position));
    }

    public static class DialogViewHolder<DIALOG extends IDialog> extends ViewHolder<DIALOG> {

        DialogsListAdapter<DIALOG> adapter;
        protected final ImageView ivAvatar;
        protected final TextView tvName;
        protected final TextView tvDate;
        protected final TextView tvLastMessage;
        protected final TextView tvBubble;

        public DialogViewHolder(View itemView) {
            super(itemView);
            ivAvatar = find("dialogAvatar");
            tvName = find("dialogName");
            tvDate = find("dialogDate");
            tvLastMessage = find("dialogLastMessage");
            tvBubble = find("dialogUnreadBubble");
        }

        private <T extends View> T find(String idName) {
            int id = itemView.getResources().getIdentifier(idName, "id", itemView.getContext().getPackageName());
            // An id the app does not define gives a null view, which onBind then skips instead of
            // failing, unlike ChatKit, whose bundled layout has every one of these views.
            return id == 0 ? null : (T) itemView.findViewById(id);
        }

        @Override
        public void onBind(final DIALOG dialog) {
            if (tvName != null) tvName.setText(dialog.getDialogName());
            IMessage last = dialog.getLastMessage();
            if (tvDate != null) {
                String date = null;
                if (last != null && last.getCreatedAt() != null) {
                    if (adapter.datesFormatter != null) date = adapter.datesFormatter.format(last.getCreatedAt());
                    if (date == null) date = DateFormatter.format(last.getCreatedAt(), DateFormatter.Template.STRING_DAY_MONTH);
                }
                tvDate.setText(date);
            }
            if (tvLastMessage != null) tvLastMessage.setText(last == null ? null : last.getText());
            if (ivAvatar != null && adapter.imageLoader != null) adapter.imageLoader.loadImage(ivAvatar, dialog.getDialogPhoto());
            if (tvBubble != null) {
                tvBubble.setText(String.valueOf(dialog.getUnreadCount()));
                tvBubble.setVisibility(dialog.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.onDialogClickListener != null) adapter.onDialogClickListener.onDialogClick(dialog);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (adapter.onLongItemClickListener != null) adapter.onLongItemClickListener.onDialogLongClick(dialog);
                    return adapter.onLongItemClickListener != null;
                }
            });
        }
    }
}
