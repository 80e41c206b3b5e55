/*
 * Row of three buttons that act as a single choice. One click listener serves all three. A click
 * on an unselected button selects it, clears the other two, and then reports the text and selected
 * state of every button to every registered listener; a click on the button already selected
 * changes and reports nothing. Selected buttons show black text, the rest gray.
 */
package com.talvolia.view;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.hach.fleet.R;

import java.util.Iterator;
import java.util.LinkedHashSet;


import app.util.TypefaceCache;

public class TriState extends LinearLayout {

    public Button button3;
    public Button button2;
    public Button button1;

    /**
     * Listeners run in registration order, and registering the same listener twice keeps one copy.
     */
    public final LinkedHashSet<SelectionListener> listeners;
    public View rootView;

    public interface SelectionListener {
        void onSelectionChanged(String text, boolean selected);
    }

    public TriState(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.listeners = new LinkedHashSet<>();
        View inflate = inflate(context, R.layout.tri_state_layout, this);
        this.rootView = inflate;
        this.button1 = (Button) inflate.findViewById(R.id.toggleButton1);
        this.button2 = (Button) this.rootView.findViewById(R.id.toggleButton2);
        this.button3 = (Button) this.rootView.findViewById(R.id.toggleButton3);
        // Each button gets the Lato font and selection-based text colours, and all share one click
        // listener.
        styleButton(this.button1);
        styleButton(this.button2);
        styleButton(this.button3);
        View.OnClickListener onCLickListener = getOnCLickListener();
        this.button1.setOnClickListener(onCLickListener);
        this.button2.setOnClickListener(onCLickListener);
        this.button3.setOnClickListener(onCLickListener);
    }

    public static void notifyListeners(TriState triState, String text, boolean selected) {
        // Listeners must not add or remove listeners during the callback, because the set's
        // iterator would then throw ConcurrentModificationException.
        Iterator<SelectionListener> iterator = triState.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onSelectionChanged(text, selected);
        }
    }

    private View.OnClickListener getOnCLickListener() {
        return new View.OnClickListener() { // from class: com.talvolia.view.TriState.1
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                int id = view.getId();
                // Clicking the selected button returns early, so listeners hear only real changes.
                if (id == R.id.toggleButton1) {
                    if (TriState.this.button1.isSelected()) {
                        return;
                    }
                    TriState.this.button1.setSelected(true);
                    TriState.this.button2.setSelected(false);
                    TriState.this.button3.setSelected(false);
                } else if (id == R.id.toggleButton2) {
                    if (TriState.this.button2.isSelected()) {
                        return;
                    }
                    TriState.this.button1.setSelected(false);
                    TriState.this.button2.setSelected(true);
                    TriState.this.button3.setSelected(false);
                } else if (id == R.id.toggleButton3) {
                    if (TriState.this.button3.isSelected()) {
                        return;
                    }
                    TriState.this.button1.setSelected(false);
                    TriState.this.button2.setSelected(false);
                    TriState.this.button3.setSelected(true);
                }
                // Three calls per change, in fixed order: clicking button 2 while button 1 is
                // selected sends (button1 text, false), then (button2 text, true), then (button3
                // text, false).
                TriState.notifyListeners(TriState.this, TriState.this.button1.getText().toString(), TriState.this.button1.isSelected());
                TriState.notifyListeners(TriState.this, TriState.this.button2.getText().toString(), TriState.this.button2.isSelected());
                TriState.notifyListeners(TriState.this, TriState.this.button3.getText().toString(), TriState.this.button3.isSelected());
            }
        };
    }

    public final void styleButton(Button button) {
        Context context = getContext();
        button.setTypeface(TypefaceCache.getTypeface(context, "fonts/Lato-Regular.ttf"));
        // A ColorStateList takes the first state set that matches: selected gives black, and the
        // empty set after it matches everything else, giving gray; putting the empty set first
        // would make all text gray.
        button.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, new int[0]},
                new int[]{ContextCompat.getColor(context, R.color.black), ContextCompat.getColor(context, R.color.gray)}));
    }
}
