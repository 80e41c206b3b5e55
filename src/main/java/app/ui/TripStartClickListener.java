/*
 * Click handler for the start-monitoring button that starts a manual trip, reads the list of
 * active manual drives, and then posts a success toast.
 */
package app.ui;

import android.view.View;

import com.mivaren.context.ActivityManager;
import com.mivaren.context.Drive;

import java.util.ArrayList;
import java.util.UUID;

public final class TripStartClickListener implements View.OnClickListener {
   public final TripsFragment fragment;

   public TripStartClickListener(TripsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      UUID tripUuid = ActivityManager.StartManualTrip();
      ArrayList<Drive> drives = ActivityManager.ActiveManualDrives();
      tripUuid.toString();
      if(drives != null) {
         drives.size();
      }

      StartTripToastRunnable toastRunnable = new StartTripToastRunnable(this);
      // The toast is posted through the fragment so that it is shown on the UI thread.
      this.fragment.runOnUiThread(toastRunnable);
   }
}
