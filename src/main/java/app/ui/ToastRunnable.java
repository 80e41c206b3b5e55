/*
 * Reports a failed task update on a JobTaskFragment. Code 192 shows an error dialog about updating
 * a task that is done, with a no-op listener. Any other code shows a toast with the given message,
 * and falls back to the stock task-update error text when the message is null or empty.
 */
package app.ui;

import android.widget.Toast;

import androidx.annotation.NonNull;

import app.callbacks.DialogNoOpListener;
import app.util.DialogUtils;
import app.util.SpannableUtils;
import com.talvolia.fragments.JobTaskFragment;
import com.hach.fleet.R;

public final class ToastRunnable implements Runnable
{
    @NonNull
    public final JobTaskFragment fragment;
    public final int code;
    public final String message;

    public ToastRunnable(int code, @NonNull JobTaskFragment fragment, String message)
    {
        this.fragment = fragment;
        this.code     = code;
        this.message  = message;
    }

    @Override
    public final void run()
    {
        JobTaskFragment fragment = this.fragment;

        if (this.code == 192) {
            DialogUtils.showMessageDialog(fragment.getContext(),
                                          fragment.getResources().getString(R.string.error),
                                          fragment.getResources().getString(R.string.job_error_update_on_done),
                                          new DialogNoOpListener(6)
            );
        } else {
            String message = this.message;
            Toast toast = Toast.makeText(fragment.getActivity(), SpannableUtils.isNullOrEmpty(message) ? fragment.getText(R.string.error_update_task) : message, 1);
            toast.setGravity(17, 0, 100);
            toast.show();
        }
    }
}
