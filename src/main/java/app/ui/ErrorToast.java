/*
 * Runnable that, when run, closes the callback fragment's dialog and then shows a long error toast
 * on that fragment's activity.
 */
package app.ui;

import android.widget.Toast;

import app.fleet2.JobListManager;

import com.hach.fleet.R;

public final class ErrorToast
implements Runnable {
    public final JobListManager.JobActionCallback fragmentHolder;

    public ErrorToast(JobListManager.JobActionCallback jobActionCallback) {
        this.fragmentHolder = jobActionCallback;
    }

    @Override
    public final void run() {
        JobListManager.JobActionCallback jobActionCallback = this.fragmentHolder;
        jobActionCallback.fragment.dismissDialog();
        Toast toast = Toast.makeText(jobActionCallback.fragment.getActivity(), jobActionCallback.fragment.getText(R.string.error), 1);
        // Gravity 17 is CENTER, and the y offset of 100 moves the toast 100 pixels below center;
        // the duration 1 above is Toast.LENGTH_LONG.
        toast.setGravity(17, 0, 100);
        toast.show();
    }
}
