/*
 * Shows the target view when the header reports the primary selection and sets it to GONE
 * otherwise, so it also gives up its layout space. The mode only decides how the target is cast: 0
 * and 1 require a LinearLayout, while any other value works with any View.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.talvolia.fragments.SelectableHeaderFragment;

public final class VisibilityListener implements SelectableHeaderFragment.SelectionChangeListener {

    public final int mode;
    public final View target;

    public VisibilityListener(View target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onSelectionChanged(int selectedIndex, boolean isPrimary) {
        int visibility;
        switch (mode) {
            case 0:
                visibility = (isPrimary) ? View.VISIBLE : View.GONE;
                ((LinearLayout) target).setVisibility(visibility);
                return;
            case 1:
                visibility = (isPrimary) ? View.VISIBLE : View.GONE;
                ((LinearLayout) target).setVisibility(visibility);
                return;
            default:
                visibility = (isPrimary) ? View.VISIBLE : View.GONE;
                target.setVisibility(visibility);
                return;
        }
    }
}
