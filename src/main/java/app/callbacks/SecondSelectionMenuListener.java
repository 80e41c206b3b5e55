/*
 * Shows the chosen position entry in the position fragment's title, then refreshes the activity
 * label.
 */
package app.callbacks;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.talvolia.activities.CollectorActivity;

/**
 * Handles position menu item selection by updating the selector text and the activity label.
 */
public final class SecondSelectionMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final CollectorActivity activity;
    public final String[] items;

    public SecondSelectionMenuListener(CollectorActivity activity, String[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int index = item.getItemId();
        // The item id is the index into items, so ids must run from 0 to items.length - 1; any
        // other id throws ArrayIndexOutOfBoundsException.
        activity.positionFragment.setTitleAsync(items[index]);
        activity.updateActivityLabel();
        return true;
    }
}
