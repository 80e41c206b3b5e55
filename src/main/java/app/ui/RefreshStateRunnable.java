/*
 * Puts the trips screen into its loading state: spinner on, list visible, empty-state layout and
 * start button hidden; loadTrips posts it before each load starts.
 */
package app.ui;

import android.view.View;

public final class RefreshStateRunnable implements Runnable {
   final TripsFragment fragment;

   public RefreshStateRunnable(TripsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      int zero = TripsFragment.ZERO;
      TripsFragment tripsFragment = this.fragment;
      tripsFragment.swipeRefresh.setRefreshing(true);
      tripsFragment.noTripLayout.setVisibility(View.GONE);
      tripsFragment.listView.setVisibility(View.VISIBLE);
      tripsFragment.startMonitoringButton.setVisibility(View.GONE);
   }
}
