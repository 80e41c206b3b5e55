package app.ui;

import android.content.Intent;
import android.view.View;

import app.callbacks.BaseActivity;

import com.talvolia.activities.TripDetailsActivity;
import com.hach.fleet.R;

/**
 * Selection: open the trip details screen for the clicked trip.
 */
public final class OpenTripDetailsListener implements View.OnClickListener {
    /** The activity that starts the details screen. */
    public final BaseActivity activity;

    /** The row of the clicked trip. */
    public final TripListAdapter.TripViewHolder holder;

    /**
     * Create a handler for the given context and row.
     * @param activity The activity that starts the details screen.
     * @param holder The row of the clicked trip.
     */
    public OpenTripDetailsListener(final BaseActivity activity, final TripListAdapter.TripViewHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public final void onClick(final View view) {
        final BaseActivity act = activity;
        final Intent intent = new Intent(act, TripDetailsActivity.class);
        // The trip id is sent as a string extra, so the row must have a trip with an id when
        // clicked.
        intent.putExtra("KEY_TRIP_ID", holder.trip.getId().toString());
        act.startActivity(intent);
        // Called right after startActivity so the slide animations replace the default transition.
        act.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }
}
