/*
 * Sets the trips header to the given title, or to the localised trips string when the title is
 * empty. Nothing is set if the header or its text view is null.
 */
package app.callbacks;

import com.talvolia.activities.TripsActivity;
import com.hach.fleet.R;

public final class TripsTitleUpdater implements Runnable {
    public final TripsActivity activity;
    public final String title;

    public TripsTitleUpdater(TripsActivity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    @Override
    public final void run() {
        if (activity.header != null) {
            String title = this.title;
            if (title.isEmpty()) {
                title = this.activity.getResources().getString(R.string.trips);
            }
            if (activity.header.headerText != null) {
                activity.header.headerText.setText(title);
            }
        }
    }
}
