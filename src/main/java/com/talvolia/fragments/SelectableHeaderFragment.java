/*
 * Shows a tappable group header with a title and a selection indicator tinted in the theme accent
 * color. State can come from newInstance arguments, read in setupView, or from bind called on an
 * existing view. Each tap toggles the selection and reports it with the header's listenerId. The
 * listener is either passed to bind or taken from the host context in onAttach.
 */
package com.talvolia.fragments;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hach.fleet.R;


import app.fleet2.ServiceFactory;

import app.ui.BaseFragment;

import app.util.DrawableTintUtils;
import app.util.TypefaceCache;

public class SelectableHeaderFragment extends BaseFragment {

    /**
     * Argument keys written by newInstance and read back in setupView.
     */
    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_SELECTED = "KEY_SELECTED";
    private static final String KEY_LISTENER_ID = "KEY_LISTENER_ID";

    public interface SelectionChangeListener {
        void onSelectionChanged(int listenerId, boolean newSelected);
    }

    public TextView titleView;
    public ImageView groupIndicatorView;

    /**
     * Current selection; it is mirrored into the indicator's selected state.
     */
    public boolean selected = false;
    /**
     * Passed back with each change so one listener can tell several headers apart.
     */
    public int listenerId = 0;

    /**
     * Kept once set; a null listener passed to bind does not clear it.
     */
    public SelectionChangeListener listener = null;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_selectable_header;
    }

    @Override
    public void setupView(ServiceFactory serviceFactory, View view) {
        Typeface boldTypeface = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Bold.ttf");
        titleView = view.findViewById(R.id.title_text_view);
        titleView.setTypeface(boldTypeface);

        groupIndicatorView = view.findViewById(R.id.group_indicator_image_view);
        Drawable drawable = ContextCompat.getDrawable(requireContext(), R.drawable.job_info_item_group_indicator);
        // mutate() gives this view its own drawable copy, so the tint does not change other users
        // of the same resource.
        drawable = DrawableTintUtils.setTint(drawable.mutate(), getThemeService().accentColor);
        groupIndicatorView.setImageDrawable(drawable);

        view.findViewById(R.id.main_linear_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the selection; the listener hears about it only when the
                // indicator view exists.
                selected = !selected;
                if (groupIndicatorView != null) {
                    groupIndicatorView.setSelected(selected);
                    if (listener != null) {
                        listener.onSelectionChanged(listenerId, selected);
                    }
                }
            }
        });

        Bundle args = getArguments();
        if (args != null) {
            String title = args.getString(KEY_TITLE, "");
            // A missing selected flag defaults to true and a missing title to an empty string.
            boolean selected = args.getBoolean(KEY_SELECTED, true);
            listenerId = args.getInt(KEY_LISTENER_ID, 0);
            // The null listener keeps the one set in onAttach, and bind reports the starting
            // selection to it right away.
            bind(title, selected, null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A listener set before attach takes priority over the host context.
        if (listener != null) {
            return;
        }
        // If listener not passed in bind(...), try casting to activity
        try {
            // Falls back to the host context, which becomes the listener only if it implements
            // SelectionChangeListener.
            listener = (SelectionChangeListener) context;
        } catch (ClassCastException e) {
            listener = null;
        }
    }

    /**
     * Stores the id, title and selection as arguments, to be applied when setupView runs.
     */
    public static SelectableHeaderFragment newInstance(int listenerId, String title, boolean selected) {
        SelectableHeaderFragment fragment = new SelectableHeaderFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putBoolean(KEY_SELECTED, selected);
        args.putInt(KEY_LISTENER_ID, listenerId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param listener If null, will try casting activity in onAttach(context)
     */
    public void bind(String title, boolean selected, SelectionChangeListener listener) {
        // titleView is set only in setupView, so bind must not be called before the view exists.
        titleView.setText(title);
        this.selected = selected;
        if (listener != null) {
            this.listener = listener;
        }
        // Check if fragment was created
        if (groupIndicatorView != null) {
            groupIndicatorView.setSelected(selected);
            if (this.listener != null) {
                this.listener.onSelectionChanged(this.listenerId, this.selected);
            }
        }
    }

}
