/*
 * Row with a text and an on/off image button. createWithToggle stores a click id, the text and the
 * initial checked state in the arguments, and setupView reads them back. Each tap flips the
 * button's selected state, restyles the button and reports the click id with the new state to the
 * host, when the host implements ToggleListener.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.fleet2.ServiceFactory;
import app.fleet2.ThemeStyler;
import app.util.ToggleListener;
import app.util.TypefaceCache;

import com.hach.fleet.R;

public class ToggleRowFragment
        extends BaseFragment {
    public TextView textView;
    public ToggleListener listener;
    public ImageButton toggleButton;

    /**
     * n identifies the row to the listener; bl is the initial selected state.
     */
    public static ToggleRowFragment createWithToggle(int n, String string2, boolean bl) {
        ToggleRowFragment toggleRowFragment = new ToggleRowFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("keyClickId", n);
        bundle.putString("keyMainText", string2);
        bundle.putBoolean("keyToggleChecked", bl);
        toggleRowFragment.setArguments(bundle);
        return toggleRowFragment;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.tt_fragment_text_with_toggle_button_row;
    }

    @Override
    public final void setupView(ServiceFactory serviceFactory, View view) {
        ThemeStyler themeStyler = this.getThemeService();
        Typeface typeface = TypefaceCache.getTypeface(this.getActivity(), "fonts/Lato-Regular.ttf");
        this.textView = (TextView) view.findViewById(R.id.text_row_text);
        this.textView.setText(this.getArguments().getString("keyMainText"));
        this.textView.setTypeface(typeface);
        this.toggleButton = (ImageButton) view.findViewById(R.id.on_off_toggle_button);
        this.toggleButton.setSelected(this.getArguments().getBoolean("keyToggleChecked"));
        // Styling comes after setSelected, so the theme draws the button for its current state.
        themeStyler.styleToggleButton(this.toggleButton);
        final int n = this.getArguments().getInt("keyClickId");
        this.toggleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The selected state is the toggle value; flipping it and then restyling keeps the
                // look and the value in step.
                boolean v2 = !ToggleRowFragment.this.toggleButton.isSelected();
                ToggleRowFragment.this.toggleButton.setSelected(v2);
                themeStyler.styleToggleButton(ToggleRowFragment.this.toggleButton);
                if (ToggleRowFragment.this.listener != null) {
                    // The host receives the row's click id and the new state, for example
                    // onToggle(5, true) after turning on the row created with id 5.
                    ToggleRowFragment.this.listener.onToggle(n, v2);
                }
            }
        });
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // A host that doesn't implement ToggleListener leaves listener null, so taps still flip
        // the button but notify no one.
        try {
            this.listener = (ToggleListener) context;
        } catch (ClassCastException v0) {
            this.listener = null;
        }
    }

    /**
     * Sets the state from code without notifying the listener. It needs the fragment's view to
     * exist, because it looks up the button again through getView.
     */
    public final void setToggled(boolean bl) {
        this.toggleButton = (ImageButton) this.getView().findViewById(R.id.on_off_toggle_button);
        this.toggleButton.setSelected(bl);
        this.getThemeService().styleToggleButton(this.toggleButton);
    }
}
