/*
 * Receives the result of a job action for an info item and moves the follow-up onto the UI thread
 * through the loader's host. Success schedules an InfoItemUpdateTask with type 5 for the fragment,
 * and failure schedules a TaskRunnable with type 19; the failure code and message are not passed
 * on.
 */
package app.ui;

import androidx.annotation.NonNull;

import app.fleet2.JobListManager;
import app.tasks2.TaskRunnable;
import com.talvolia.fragments.InfoItemFragment;

public final class InfoItemListener extends JobListManager.JobActionCallback {

    @NonNull
    public final InfoItemLoader presenter;
    @NonNull
    public final InfoItemFragment fragment;

    public InfoItemListener(@NonNull InfoItemLoader loader, @NonNull InfoItemFragment fragment) {
        this.presenter = loader;
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess2(){
        presenter.host.runOnUiThread(new InfoItemUpdateTask(this.fragment,5));
    }

    @Override
    public final void onFailure(int code, String message) {
        presenter.host.runOnUiThread(new TaskRunnable(19, this, this.fragment));
    }
}
