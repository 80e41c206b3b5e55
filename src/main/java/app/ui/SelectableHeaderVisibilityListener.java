package app.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.talvolia.fragments.JobInfoFragment;
import com.talvolia.fragments.SelectableHeaderFragment;

/**
 * Show or hide a view when a header's selection changes.
 */
public final class SelectableHeaderVisibilityListener implements SelectableHeaderFragment.SelectionChangeListener {
    /**
     * The UI component this step modifies.
     */
    public final View target;

    /**
     * Which variant of the listener this is.
     */
    public final int type;

    /**
     * Create a listener that toggles the given view.
     * @param target The UI component this step modifies.
     * @param type Which variant of the listener this is.
     */
    public SelectableHeaderVisibilityListener(final View target, final int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onSelectionChanged(final int position, final boolean selected) {
        // Every type does the same: selected shows the target and deselected sets it to GONE. The
        // default case also needs the target to be a LinearLayout, or the cast throws.
        switch (type) {
            case 0: {
                int flag = JobInfoFragment.DEFAULT_FLAG;
                target.setVisibility(selected ? View.VISIBLE : View.GONE);
                break;
            }
            case 1: {
                int flag = JobInfoFragment.DEFAULT_FLAG;
                target.setVisibility(selected ? View.VISIBLE : View.GONE);
                break;
            }
            default: {
                View view = (LinearLayout) target;
                int flag = JobInfoFragment.DEFAULT_FLAG;
                view.setVisibility(selected ? View.VISIBLE : View.GONE);
                break;
            }
        }
    }
}
