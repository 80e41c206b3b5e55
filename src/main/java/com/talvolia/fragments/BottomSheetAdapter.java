/*
 * Shows a list of strings as styled, centred buttons in a RecyclerView and reports taps through
 * BottomSheetListener. The adapter diffs submitted lists by string equality, creates one holder
 * per inflated row, and on bind writes the string both to the button text and to the holder's item
 * field, which stays with the holder that is handed to the click listener.
 */
package com.talvolia.fragments;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.hach.fleet.R;

import app.fleet2.ServiceFactory;
import app.fleet2.ThemeStyler;
import app.ui.MultiActionClickListener;

public final class BottomSheetAdapter extends ListAdapter {
    /**
     * Both checks use String.equals, so an item is identified by its text alone; replacing "Edit"
     * with "Edit all" is diffed as one removal and one insertion, not a content change. Duplicate
     * strings in one list look identical to the diff.
     */
    public static final DiffUtil.ItemCallback<Object> DIFF_CALLBACK = new DiffUtil.ItemCallback<Object>() {
        @Override
        public final boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            return ((String) oldItem).equals((String) newItem);
        }

        @Override
        public final boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            return ((String) oldItem).equals((String) newItem);
        }
    };

    public final BottomSheetListener listener;

    public BottomSheetAdapter(@NonNull BottomSheetListener listener) {
        super(DIFF_CALLBACK);

        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.fragment_bottom_sheet_item, parent, false);

        return new BottomSheetViewHolder(v, listener);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BottomSheetViewHolder viewHolder = ((BottomSheetViewHolder) holder);

        String item = (String) getItem(position);

        viewHolder.button.setText(item);

        // Stored on every bind because a recycled holder keeps the item of its previous position
        // until it is overwritten here.
        viewHolder.item = item;
    }


    public static final class BottomSheetViewHolder extends RecyclerView.ViewHolder {
        public final Button button;

        public String item;

        public BottomSheetViewHolder(@NonNull View itemView,
                                     @NonNull BottomSheetListener listener) {
            super(itemView);

            ServiceFactory factory = ServiceFactory.getInstance(itemView.getContext().getApplicationContext());
            ThemeStyler styler = (ThemeStyler) factory.getService(29);

            button = itemView.findViewById(R.id.button);

            styler.styleButton(button, false);

            button.setGravity(Gravity.CENTER);
            // The listener receives the holder rather than a fixed string, since the same holder
            // is rebound to other items as rows are recycled.
            button.setOnClickListener(new MultiActionClickListener(0, this, listener));
        }
    }

    public interface BottomSheetListener {
        void onItemClicked(String item);
    }
}
