/*
 * Takes an integer picked in a DateTimePicker, shows it as the collector activity's count fragment
 * title, then has the activity update its label.
 */
package app.callbacks;

import com.talvolia.activities.CollectorActivity;

import app.util.DateTimePicker;

public final class CollectorValueListener implements DateTimePicker.IntListener {
    public final CollectorActivity activity;

    public CollectorValueListener(CollectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onIntChanged(int n) {
        activity.countFragment.setTitleAsync(String.valueOf(n));
        activity.updateActivityLabel();
    }
}
