/*
 * Runnable that shows the toast confirming a manually started drive, using the click listener's
 * fragment for context and text.
 */
package app.ui;

import android.widget.Toast;

import com.hach.fleet.R;

public final class StartTripToastRunnable implements Runnable {
   public final TripStartClickListener listener;

   public StartTripToastRunnable(TripStartClickListener listener) {
      this.listener = listener;
   }

   @Override
   public final void run() {
      TripStartClickListener clickListener = this.listener;
      // Duration 1 is Toast.LENGTH_LONG.
      Toast.makeText(clickListener.fragment.getActivity(), clickListener.fragment.getResources().getString(R.string.successfully_start_drive), 1).show();
   }
}
