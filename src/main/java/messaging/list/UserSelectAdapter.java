/*
 * Shows a RecyclerView list of users with a checkbox on each row and keeps the selection as user
 * ids in selectedIds rather than as positions. Rows are bound from the current list through
 * getItem. Tapping a row toggles its checkbox, and the checkbox listener adds or removes the bound
 * item's id, then notifies the optional SelectionListener. getSelectedItems walks the current list
 * in order and returns the entities whose ids are selected. Ids no longer in the list are skipped
 * there but stay in the set.
 */
package messaging.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.db.UserEntity;
import app.fleet2.ServiceFactory;
import app.fleet2.ThemeStyler;
import app.util.TypefaceCache;

import com.talvolia.messaging.ui.view.AvatarView;
import com.hach.fleet.R;

import java.util.ArrayList;
import java.util.HashSet;

public final class UserSelectAdapter extends ListAdapter<UserEntity, UserSelectAdapter.UserViewHolder> {
    public static final DiffUtil.ItemCallback<UserEntity> DIFF_CALLBACK = new DiffUtil.ItemCallback<UserEntity>() {
        @Override
        public boolean areItemsTheSame(UserEntity oldItem, UserEntity newItem) {
            return oldItem.id.equals(newItem.id);
        }

        @Override
        public boolean areContentsTheSame(UserEntity oldItem, UserEntity newItem) {
            String oldDisplayName = oldItem.getDisplayName();
            String newDisplayName = newItem.getDisplayName();
            // Display names count as equal when both are null or are equal strings, and online
            // status must match as well.
            return (oldDisplayName != null && oldDisplayName.equals(newDisplayName) || oldDisplayName == null && newDisplayName == null) && oldItem.isOnline == newItem.isOnline;
        }
    };
    /**
     * Holds ids, not positions, so a selection survives reordering and list updates.
     */
    public final HashSet<String> selectedIds = new HashSet<>();
    /**
     * This is optional; the checkbox listener checks it for null before each call.
     */
    public SelectionListener listener;

    public UserSelectAdapter() {
        super(DIFF_CALLBACK);
    }

    /**
     * Selected entities in the order they appear in the list
     */
    public final ArrayList<UserEntity> getSelectedItems() {
        ArrayList<UserEntity> selected = new ArrayList<>();
        // Goes through the list in display order. For example, with A, B and C shown and C then A
        // ticked, the result is [A, C].
        for (int i = 0; i < getItemCount(); i++) {
            UserEntity entity = getItem(i);
            if (selectedIds.contains(entity.id)) {
                selected.add(entity);
            }
        }
        return selected;
    }

    @Override
    public final UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout_ attributes on the item layout's root are ignored.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.messaging_user_item, null);
        return new UserViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(UserViewHolder holder, int position) {
        UserEntity item = getItem(position);
        // This has to be set before setChecked below, because setChecked can fire the checkbox
        // listener, which reads item.id.
        holder.item = item;
        holder.avatarView.setAvatar(item.initials, item.avatarUrl, item.isOnline);
        holder.nameView.setText(item.getDisplayName());
        boolean isSelected = holder.getOuter().selectedIds.contains(item.id);
        // When a recycled row's state differs, this fires the listener. The listener adds or
        // removes the id the set already has, and it still calls onSelectionChanged.
        holder.checkBox.setChecked(isSelected);
    }

    public final class UserViewHolder extends RecyclerView.ViewHolder {
        public final AvatarView avatarView;
        public final TextView nameView;
        public final CheckBox checkBox;
        public UserEntity item;

        public UserViewHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.avatar_view);
            nameView = itemView.findViewById(R.id.name_text_iew);
            checkBox = itemView.findViewById(R.id.check_box);

            ThemeStyler themeStyler = (ThemeStyler) ServiceFactory.getInstance(itemView.getContext()).getService(29);
            // Styling and typeface are applied once per holder, not on every bind.
            themeStyler.styleCheckBox(checkBox);

            nameView.setTypeface(TypefaceCache.getTypeface(itemView.getContext(), "fonts/Lato-Regular.ttf"));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Row taps only flip the checkbox, so every selection change passes through
                    // the one checked-change listener.
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        getOuter().selectedIds.add(item.id);
                    } else {
                        getOuter().selectedIds.remove(item.id);
                    }

                    if (getOuter().listener != null) {
                        getOuter().listener.onSelectionChanged();
                    }
                }
            });
        }

        final UserSelectAdapter getOuter() {
            return UserSelectAdapter.this;
        }
    }


    public interface SelectionListener {
        void onSelectionChanged();
    }
}
