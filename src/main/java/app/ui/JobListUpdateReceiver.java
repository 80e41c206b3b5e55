/*
 * Keeps a job filter header in step with job list loading. Filters are disabled while a full
 * reload or a further page is loading and re-enabled when either finishes, and a full reload also
 * rebuilds the chips.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
    Job list is updating receiver
*/
public final class JobListUpdateReceiver extends BroadcastReceiver {
    public final JobFilterHeaderFragment owner;

    public JobListUpdateReceiver(JobFilterHeaderFragment jobFilterHeaderFragment) {
        owner = jobFilterHeaderFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null intents and null actions are ignored; a switch on a null string would throw.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }

        switch(action) {
            // A full reload starts: the chips are rebuilt before the filters are locked.
            case "com.talvolia.broadcast.JOB_LIST_UPDATE":
                owner.refreshChips();
                owner.setFiltersEnabled(false);
                break;

            case "com.talvolia.broadcast.JOB_LIST_MORE_LOADED":
                owner.setFiltersEnabled(true);
                break;

            case "com.talvolia.broadcast.JOB_LIST_UPDATED":
                owner.setFiltersEnabled(true);
                break;

            case "com.talvolia.broadcast.JOB_LIST_MORE_LOAD":
                owner.setFiltersEnabled(false);
                break;

            // Any other action leaves the header unchanged.
            default:
                break;
        }
    }
}
