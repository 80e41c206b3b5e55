/*
 * Applies a choice from the rate popup menu. Item ids 0, 1 and 2 set the rate fragment's title to
 * the low, medium or high label through setTitleAsync, and pass the matching ActivityRate to
 * ActivityManager.
 */
package app.callbacks;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.talvolia.activities.CollectorActivity;
import com.hach.fleet.R;
import com.mivaren.context.ActivityManager;
import com.mivaren.context.ActivityRate;

/**
 * Handles rate menu item selection by updating the rate selector text and the activity rate.
 */
public final class RateMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final CollectorActivity activity;

    public RateMenuListener(CollectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int index = item.getItemId();
        CollectorActivity collector = activity;
        // Any other id changes nothing, yet the click is still reported as handled by returning
        // true.
        switch (index) {
            case 0: {
                collector.getString(R.string.RateLow);
                collector.rateFragment.setTitleAsync(collector.getString(R.string.RateLow));
                ActivityManager.SetActivityRate(ActivityRate.LOW);
                break;
            }
            case 1: {
                collector.getString(R.string.RateMedium);
                collector.rateFragment.setTitleAsync(collector.getString(R.string.RateMedium));
                ActivityManager.SetActivityRate(ActivityRate.MEDIUM);
                break;
            }
            case 2: {
                collector.getString(R.string.RateHigh);
                collector.rateFragment.setTitleAsync(collector.getString(R.string.RateHigh));
                ActivityManager.SetActivityRate(ActivityRate.HIGH);
                break;
            }
        }
        return true;
    }
}
