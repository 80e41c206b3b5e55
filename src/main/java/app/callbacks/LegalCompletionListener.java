/*
 * Passes the result of an operation to the legal screen on its UI thread. Failure posts a
 * TaskRunnable with the dialog, the weak result reference and 0. Success posts the tasks2
 * TaskRunnable with 6 and the dialog.
 */
package app.callbacks;

import com.talvolia.activities.LegalActivity;
import com.mivaren.context.CompletionListener;

import java.lang.ref.WeakReference;

/**
 * Completion callback that hands success and failure back to the legal screen on its UI thread.
 */
public final class LegalCompletionListener implements CompletionListener {

    public final LegalActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;
    public final WeakReference resultRef;

    public LegalCompletionListener(LegalActivity activity, androidx.appcompat.app.AlertDialog dialog,
            WeakReference resultRef) {
        this.activity = activity;
        this.dialog = dialog;
        this.resultRef = resultRef;
    }

    @Override
    public void OnFail(int errorCode, String errorMessage) {
        // The error code and message are not passed on, and both posts are dropped while the
        // activity is not created.
        TaskRunnable task = new TaskRunnable(this, dialog, resultRef, 0);
        activity.runOnUiThreadIfCreated(task);
    }

    @Override
    public void OnSuccess() {
        app.tasks2.TaskRunnable taskRunnable = new app.tasks2.TaskRunnable(6, this, dialog);
        activity.runOnUiThreadIfCreated(taskRunnable);
    }
}
