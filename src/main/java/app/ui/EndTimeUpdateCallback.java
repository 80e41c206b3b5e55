/*
 * Receives the result of the end-time estimate update and, on success or failure, posts a task to
 * the owning JobInfoFragment's UI thread carrying the info item fragment to refresh.
 */
package app.ui;

import com.talvolia.fragments.InfoItemFragment;

import app.fleet2.JobListManager;
import app.tasks2.TaskRunnable;

public final class EndTimeUpdateCallback extends JobListManager.JobActionCallback {

    public final EndTimeEstimateListener owner;

    public final InfoItemFragment fragment;

    public EndTimeUpdateCallback(EndTimeEstimateListener owner, InfoItemFragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public void onSuccess2() {
        // Reaches through the listener to its fragment so the view work runs on the main thread.
        owner.owner.runOnUiThread(new InfoItemUpdateTask(fragment, 3));
    }

    @Override
    public void onFailure(int code, String errorMsg) {
        owner.owner.runOnUiThread(new TaskRunnable(18, this, fragment));


    }
}
