/*
 * A posted task that ends the waiting state on the job info screen. It then shows an error toast,
 * or opens trip details for the event's trip and passes the event id along.
 */
package app.ui;

import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.talvolia.activities.TripDetailsActivity;
import com.talvolia.fragments.JobInfoFragment;
import com.hach.fleet.R;
import com.mivaren.context.TelematicsEvent;

import app.callbacks.BaseActivity;

public final class TripDetailsOpener implements Runnable {
    public final JobInfoFragment fragment;
    public final TelematicsEvent event;
    public final long eventId;

    public TripDetailsOpener(long eventId, JobInfoFragment fragment, TelematicsEvent event) {
        this.fragment = fragment;
        this.event = event;
        this.eventId = eventId;
    }

    @Override
    public void run() {
        final FragmentActivity activity = fragment.getActivity();
        // Nothing happens once the fragment is no longer attached to an activity.
        if (activity != null) {
            ((BaseActivity)activity).dismissDialog();

            // The host must be a BaseActivity for the cast above to work. A null event gets only
            // the generic error toast.
            if (event == null) {
                Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(activity, TripDetailsActivity.class);
                intent.putExtra("KEY_TRIP_ID", event.TripId());
                intent.putExtra("KEY_EVENT_ID", eventId);
                activity.startActivity(intent);
                // The new screen slides in from the right and the old one slides out to the left.
                activity.overridePendingTransition(R.anim.right_slide_in,R.anim.left_slide_out);
            }
        }
    }
}
