/*
 * Handles a tap on a trip's stop button by asking for confirmation and then ending manual
 * monitoring. The click only posts a runnable through runOnUiThreadIfCreated, and that runnable
 * shows a yes/no dialog. Confirming stops the trip through ActivityManager, clears the trip's
 * manual-monitoring flag and hides the button; cancelling changes nothing.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import app.callbacks.BaseActivity;
import app.util.DialogUtils;

import com.hach.fleet.R;
import com.mivaren.context.ActivityManager;

public final class StopMonitoringClickListener implements View.OnClickListener {

    public final BaseActivity activity;
    public final TripListAdapter.TripViewHolder tripHolder;
    public final Button stopButton;

    public StopMonitoringClickListener(BaseActivity activity, TripListAdapter.TripViewHolder tripHolder, Button stopButton) {
        this.activity = activity;
        this.tripHolder = tripHolder;
        this.stopButton = stopButton;
    }

    @Override
    public final void onClick(View v) {
        // No dialog is built in the click itself; it appears only if the activity runs the posted
        // runnable.
        StopMonitoringRunnable runnable = new StopMonitoringRunnable();
        activity.runOnUiThreadIfCreated(runnable);
    }

    final class StopMonitoringRunnable implements Runnable {

        @Override
        public final void run() {
            Context context = activity;
            String title = context.getResources().getString(R.string.please_confirm);
            String message = activity.getResources().getString(R.string.do_you_want_to_stop_monitoring);
            DialogInterface.OnClickListener listener = new ConfirmStopClickListener();
            DialogInterface.OnClickListener cancelListener = new CancelStopClickListener();
            DialogUtils.showYesNoDialog(context, title, message, listener, cancelListener);
        }

        /**
         * The trip is read from the holder when Yes is pressed, not when the button was tapped.
         * The stop request goes out before the local flag and the button are updated.
         */
        final class ConfirmStopClickListener implements DialogInterface.OnClickListener {

            @Override
            public final void onClick(DialogInterface dialog, int which) {
                StopMonitoringClickListener outer = StopMonitoringClickListener.this;
                ActivityManager.StopManualTrip(outer.tripHolder.trip.getId());
                outer.tripHolder.trip.setManualMonitoring(false);
                outer.stopButton.setVisibility(View.GONE);
            }
        }
        /**
         * Cancel only lets the dialog close: the trip, its flag and the button stay as they were.
         */
        final class CancelStopClickListener implements DialogInterface.OnClickListener {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
            }
        }
    }
}
