/*
 * Implements five callback interfaces on one object and casts the captured target to whatever type
 * the called method needs. Only onResult and onRefresh branch on kind. In onResult, kind 1 reports
 * a deep-link logout, kind 2 reloads settings after a workspace change and any other kind
 * navigates the login fragment. In onRefresh, kind 5 refreshes jobs and any other kind reloads job
 * logs. The identity, string-selection and observer methods ignore kind, so the target must match
 * the interface the instance is registered under.
 */
package app.callbacks;


import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.FragmentErrorCallback;
import com.talvolia.fragments.JobListFragment;
import app.ui.LoginFragment;
import app.ui.NavigationRunnable;
import app.util.DialogUtils;

import com.talvolia.activities.DeepLinkActivity;
import com.talvolia.activities.SettingsActivity;
import com.talvolia.common.BWApplication;
import app.ui.JobLogsFragment;
import com.talvolia.fragments.JobTaskFragment;
import com.talvolia.fragments.SelectIdentityFragment;
import com.talvolia.fragments.BottomSheetListDialog;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.hach.fleet.R;
import com.mivaren.context.Diag;
import com.mivaren.motion.NativeMotionManager;


/**
 * Shared callback whose behaviour is selected by {@link #kind}; the captured object is held in {@link #target}.
 */
public final class DispatchCallback implements BWApplication.ResultListener,
        SwipeRefreshLayout.OnRefreshListener, BottomSheetListDialog.StringSelectionListener,
        SelectIdentityFragment.IdentityResultListener, Observer {

    public final int kind;
    public final Object target;

    public DispatchCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onResult(boolean isUserIdentityChange) {
        switch (kind) {
            case 1: {
                DeepLinkActivity deepLinkActivity = (DeepLinkActivity) target;
                int i = DeepLinkActivity.initialCount;
                // The log line and the dialog follow the same flag: true gives SUCCESS and "Logout
                // success", false gives ERROR and "Logout failed".
                Diag.d("DeepLinkActivity", "Deep Link: logged out -> ".concat(isUserIdentityChange ? "SUCCESS" : "ERROR"));
                if (isUserIdentityChange) {
                    deepLinkActivity.showResult("Logout success", true);
                } else {
                    deepLinkActivity.showResult("Logout failed", false);
                }
                return;
            }
            case 2: {
                SettingsActivity.reloadAfterWorkspaceChange((SettingsActivity) target);
                return;
            }
            default: {
                LoginFragment loginFragment = (LoginFragment) target;
                int i = LoginFragment.defaultId;
                // Navigation is posted to the UI thread with a mode-1 runnable; the result flag is
                // not consulted on this path.
                loginFragment.runOnUiThread(new NavigationRunnable(loginFragment, 1));
                return;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Kind 5 refreshes the job list; any other kind reloads the job logs.
        switch (kind) {
            case 5: {
                ((JobListFragment) target).refreshJobs();
                return;
            }
            default: {
                ((JobLogsFragment) target).loadJobLogs();
                return;
            }
        }
    }

    @Override
    public void showResult(SelectIdentityFragment.LoadStatus loadStatus, String message) {
        SelectIdentityFragment selectIdentityFragment = (SelectIdentityFragment) target;
        int i = SelectIdentityFragment.INITIAL_STATE;
        // Any status other than success shows an error dialog with the message; success restarts
        // the identity search with a null query.
        if (loadStatus != SelectIdentityFragment.LoadStatus.success) {
            DialogUtils.showMessageDialog(selectIdentityFragment.getActivity(),
                    selectIdentityFragment.getResources().getString(R.string.error), message, null);
        } else {
            selectIdentityFragment.searchIdentities(null);
        }
    }

    @Override
    public void onItemSelected2(String str) {
        JobTaskFragment jobTaskFragment = (JobTaskFragment) target;
        // The previous value is kept so that the update request can carry both the old and the new
        // text.
        String str2 = jobTaskFragment.valueString;
        jobTaskFragment.valueString = str;
        // The placeholder "..." clears the value: the view gets null text and the request sends
        // null as the new value.
        if (str.equals("...")) {
            jobTaskFragment.valueString = null;
        }
        jobTaskFragment.valueView.setText(jobTaskFragment.valueString);
        jobTaskFragment.getTripService().updateJobTaskText(jobTaskFragment.jobId, jobTaskFragment.tempTaskId, jobTaskFragment.tempTaskTitle, str2, jobTaskFragment.valueString, new FragmentErrorCallback(jobTaskFragment));
    }

    @Override
    public void onChanged(Object obj) {
        // The observed value is cast to an activity-recognition result and handed, with the
        // manager, to its static dispatcher; a value of another type throws ClassCastException.
        NativeMotionManager.dispatchRecognitionResult((NativeMotionManager) target, (ActivityRecognitionResult) obj);
    }

}
