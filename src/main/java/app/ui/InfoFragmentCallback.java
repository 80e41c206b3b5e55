/*
 * Relays the outcome of a job action to a JobTaskFragment: success does nothing, and a failure
 * passes its service code and message, with the host, to reportFailure.
 */
package app.ui;

import app.fleet2.JobListManager;
import com.talvolia.fragments.JobTaskFragment;

public final class InfoFragmentCallback extends JobListManager.JobActionCallback {
    public final JobTaskFragment host;

    public InfoFragmentCallback(JobTaskFragment host) {
        this.host = host;
    }

    @Override
    public void onSuccess2() {
    }

    @Override
    public void onFailure(int serviceCode, String message) {
        JobTaskFragment.reportFailure(serviceCode, host, message);
    }

}
