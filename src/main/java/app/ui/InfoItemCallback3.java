/*
 * Relays the result of a job action from a callback onto the UI thread of the owning listener's
 * fragment, and hands the info item fragment to the task that runs there.
 */
package app.ui;

import com.talvolia.fragments.InfoItemFragment;

import app.fleet2.JobListManager;
import app.tasks2.TaskRunnable;

public final class InfoItemCallback3 extends JobListManager.JobActionCallback {
    public final DueDateChangeListener owner;
    public final InfoItemFragment fragment;

    public InfoItemCallback3(DueDateChangeListener fragment, InfoItemFragment infoItemFragment) {
        this.owner = fragment;
        this.fragment = infoItemFragment;
    }

    @Override
    public void onSuccess2() {
        DueDateChangeListener listener = owner;
        InfoItemFragment frag = fragment;
        // Success and failure both switch threads before any view is touched; the 1 and the 16 are
        // passed through unchanged.
        listener.fragment.runOnUiThread(new InfoItemUpdateTask(frag, 1));
    }

    @Override
    public void onFailure(int errorCode, String statusMessage) {
        final DueDateChangeListener listener = owner;
        final InfoItemFragment frag = fragment;
        listener.fragment.runOnUiThread(new TaskRunnable(16, this, frag));
    }
}
