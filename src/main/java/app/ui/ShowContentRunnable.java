/*
 * Switches TripsFragment to its no-trips state: stops the refresh spinner, shows the empty layout,
 * hides the list, and shows the start-monitoring button only when showStartButton is set.
 */
package app.ui;

import android.view.View;

public final class ShowContentRunnable implements Runnable
{
    public final TripsFragment owner;

    public ShowContentRunnable(TripsFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.swipeRefresh.setRefreshing(false);
        owner.noTripLayout.setVisibility(View.VISIBLE);
        owner.listView.setVisibility(View.GONE);
        if (owner.showStartButton) { owner.startMonitoringButton.setVisibility(View.VISIBLE); }
    }
}
