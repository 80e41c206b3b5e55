/*
 * Shows a bottom-sheet dialog with an optional title and subtitle above a divided list of strings.
 * The caller passes the title, subtitle, items and listener to the constructor. onViewCreated
 * builds the whole view from those fields, and a tap on an item closes the sheet before passing
 * the chosen string to the listener.
 */
package com.talvolia.fragments;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.hach.fleet.R;


import app.util.SpannableUtils;
import app.util.TypefaceCache;

import java.util.ArrayList;

public final class BottomSheetListDialog extends BottomSheetDialogFragment {


    /**
     * Called with the exact string the user tapped.
     */
    public interface StringSelectionListener {
        void onItemSelected2(String newSelection);
    }

    public final String title;
    public final String subtitle;
    public final StringSelectionListener listener;
    /**
     * Given to the adapter as-is in onViewCreated.
     */
    public final ArrayList<String> items;

    public TextView titleView;
    public TextView subtitleView;
    public RecyclerView recyclerView;

    /**
     * The values live only in fields on this instance and are never written into fragment
     * arguments.
     */
    public BottomSheetListDialog(String title, String subtitle, ArrayList<String> items, StringSelectionListener listener) {
        this.title = title;
        this.subtitle = subtitle;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getTheme() {
        // Applies the app's bottom-sheet style to the dialog this fragment creates.
        return R.style.BottomSheetDialogTheme;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The application context is used only to load the divider drawable.
        Context context = requireContext().getApplicationContext();

        // Fonts come from TypefaceCache by asset path, so repeated dialogs reuse the loaded
        // typefaces.
        Typeface regularTypeface = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        Typeface boldTypeface = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Bold.ttf");

        titleView = view.findViewById(R.id.title_text_view);
        titleView.setTypeface(boldTypeface);
        titleView.setText(title);
        // A null or empty title collapses its view, and the same rule applies to the subtitle
        // below.
        titleView.setVisibility(SpannableUtils.isNullOrEmpty(title) ? View.GONE : View.VISIBLE);

        subtitleView = view.findViewById(R.id.subtitle_text_view);
        subtitleView.setTypeface(regularTypeface);
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(SpannableUtils.isNullOrEmpty(subtitle) ? View.GONE : View.VISIBLE);

        // Hide separator line if no title/subtitle
        View separatorView = view.findViewById(R.id.separator_view);
        // The separator shows when at least one of title and subtitle has text, and is gone when
        // both are empty.
        boolean shouldShowSeparator = !SpannableUtils.isNullOrEmpty(title) || !SpannableUtils.isNullOrEmpty(subtitle);
        separatorView.setVisibility(shouldShowSeparator ? View.VISIBLE : View.GONE);

        recyclerView = view.findViewById(R.id.recyclerView);
        // Divider
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        Drawable divider = ContextCompat.getDrawable(context, R.drawable.vertical_separator);
        // Stops setup with an exception if the divider resource cannot be loaded, instead of
        // adding a divider with no drawable.
        if (divider == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        dividerItemDecoration.setDrawable(divider);
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Lets the RecyclerView skip re-measuring itself when item contents change.
        recyclerView.setHasFixedSize(true);
        // Create adapter and put it in the recycler
        BottomSheetAdapter adapter = new BottomSheetAdapter(this::onItemClicked);
        adapter.submitList(this.items);
        recyclerView.setAdapter(adapter);
    }

    private void onItemClicked(String item) {
        // The sheet is dismissed first, and only then is the listener called with the selection.
        dismiss();
        listener.onItemSelected2(item);
    }
}
