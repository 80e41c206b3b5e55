/*
 * Shows the chosen movement entry in the movement fragment's title, then refreshes the activity
 * label.
 */
package app.callbacks;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.talvolia.activities.CollectorActivity;

/**
 * Handles movement menu item selection by updating the selector text and the activity label.
 */
public final class SelectionMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final CollectorActivity activity;
    public final String[] items;

    public SelectionMenuListener(CollectorActivity activity, String[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int index = item.getItemId();
        // The item id is the index into items, so ids must run from 0 to items.length - 1; any
        // other id throws ArrayIndexOutOfBoundsException.
        activity.movementFragment.setTitleAsync(items[index]);
        activity.updateActivityLabel();
        return true;
    }
}
