package app.callbacks;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.FragmentErrorCallback;
import com.talvolia.fragments.JobListFragment;
import app.ui.LoginFragment;
import app.ui.NavigationRunnable;
import app.util.DateTimePicker;
import app.util.DialogUtils;

import com.talvolia.activities.DeepLinkActivity;
import com.talvolia.activities.SettingsActivity;
import com.talvolia.common.BWApplication;
import app.ui.JobLogsFragment;
import com.talvolia.fragments.JobTaskFragment;
import com.talvolia.fragments.SelectIdentityFragment;
import com.talvolia.fragments.TitledListBottomSheet;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.firebase.crashlytics.AnalyticsDeferredProxy;
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventLogger;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.hach.fleet.R;
import com.mivaren.context.Diag;
import com.mivaren.motion.NativeMotionManager;
import com.twilio.conversations.CancellationToken;
import com.twilio.conversations.Messages;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Shared callback whose behaviour is selected by {@link #kind}; the captured object is held in {@link #target}.
 */
public final class DispatchCallback implements DateTimePicker.ResultCallback, BWApplication.AppListener,
        SwipeRefreshLayout.OnRefreshListener, TitledListBottomSheet.StringSelectionListener,
        SelectIdentityFragment.IdentityResultListener, y3.a_2.a_3, x3.l_2.a_2,
        m0.d, AnalyticsEventLogger, g5.c_2, Observer,
        CancellationToken, ub.f_2 {

    /**
     * kind picks the branch in methods that switch on it and is ignored elsewhere. Each method
     * casts target to the type its branch expects, so a mismatched kind and target throws
     * ClassCastException.
     */
    public final int kind;
    public final Object target;

    public DispatchCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onResult(boolean isUserIdentityChange) {
        // Kind 1 means a DeepLinkActivity target and 2 a SettingsActivity; any other kind treats
        // target as a LoginFragment.
        switch (kind) {
            case 1: {
                DeepLinkActivity deepLinkActivity = (DeepLinkActivity) target;
                int i = DeepLinkActivity.initialCount;
                deepLinkActivity.getClass();
                // The flag tells whether the logout succeeded. It is logged before either result
                // message is shown.
                Diag.d("DeepLinkActivity", "Deep Link: logged out -> ".concat(isUserIdentityChange ? "SUCCESS" : "ERROR"));
                if (isUserIdentityChange) {
                    deepLinkActivity.showResult("Logout success", true);
                } else {
                    deepLinkActivity.showResult("Logout failed", false);
                }
                return;
            }
            case 2: {
                SettingsActivity.reload((SettingsActivity) target);
                return;
            }
            default: {
                LoginFragment loginFragment = (LoginFragment) target;
                int i = LoginFragment.defaultId;
                loginFragment.getClass();
                // Navigation is posted to the fragment's UI thread rather than run in this
                // callback.
                loginFragment.runOnUiThread(new NavigationRunnable(loginFragment, 1));
                return;
            }
        }
    }

    @Override
    public Object apply(Object input) {
        x3.l_2 store = (x3.l_2) target;
        SQLiteDatabase db = (SQLiteDatabase) input;
        n3.b_2 logger = x3.l_2.h;
        store.getClass();
        // Dropped-event rows are deleted before the upload timestamp is set, both on the database
        // passed in. The method always returns null.
        db.compileStatement("DELETE FROM log_event_dropped").execute();
        db.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.d.a())
          .execute();
        return null;
    }

    @Override
    public void onRefresh() {
        // Kind 3 refreshes the job list; any other kind reloads the job logs.
        switch (kind) {
            case 3: {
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
        selectIdentityFragment.getClass();
        // Any status other than success shows the message in an error dialog. Success reruns the
        // identity search with a null query.
        if (loadStatus != SelectIdentityFragment.LoadStatus.success) {
            DialogUtils.showMessageDialog(selectIdentityFragment.getActivity(),
                    selectIdentityFragment.getResources().getString(R.string.error), message, null);
        } else {
            selectIdentityFragment.searchIdentities(null);
        }
    }

    @Override
    public void cancel() {
        Messages.UnsentMessageImpl.a((kotlinx.coroutines.f1_2) target);
    }

    @Override
    public void d(org.jsoup.nodes.l_2 node, int depth) {
        StringBuilder sb = (StringBuilder) target;
        // Text from p_2 nodes is appended as each node is entered, and each element named "br"
        // adds a newline. Other nodes add nothing.
        List<org.jsoup.nodes.h_2> children = org.jsoup.nodes.h_2.j;
        if (node instanceof org.jsoup.nodes.p_2) {
            sb.append(((org.jsoup.nodes.p_2) node).B());
        } else if (node.s().equals("br")) {
            sb.append("\n");
        }
    }

    @Override
    public void onItemSelected2(String str) {
        JobTaskFragment jobTaskFragment = (JobTaskFragment) target;
        String str2 = jobTaskFragment.valueString;
        jobTaskFragment.valueString = str;
        // "..." stands for no value and is stored and shown as null. str2 keeps the previous value
        // so the update receives both the old and new values.
        if (str.equals("...")) {
            jobTaskFragment.valueString = null;
        }
        jobTaskFragment.valueView.setText(jobTaskFragment.valueString);
        jobTaskFragment.getPresenter().updateValue(jobTaskFragment.jobId, jobTaskFragment.tempTaskId, jobTaskFragment.tempTaskTitle, str2, jobTaskFragment.valueString, new FragmentErrorCallback(jobTaskFragment));
    }

    @Override
    public Object execute() {
        // Kinds 8 and 9 return the delegate's result. Any other kind replays every event from
        // b.C() through c.a with 1 and returns null.
        switch (kind) {
            case 8: {
                return ((x3.c_2) target).e();
            }
            case 9: {
                return ((x3.d) target).j();
            }
            default: {
                w3.k_2 eventReplayer = (w3.k_2) target;
                for (q3.m_2 event : eventReplayer.b.C()) {
                    eventReplayer.c.a(event, 1);
                }
                return null;
            }
        }
    }

    /**
     * Nothing happens on leaving a node; all text is collected in d.
     */
    @Override
    public void f(org.jsoup.nodes.l_2 node, int depth) {
    }

    @Override
    public void logEvent(String s, Bundle bundle) {
        AnalyticsDeferredProxy.b((AnalyticsDeferredProxy) target, s, bundle);
    }

    @Override
    public void onChanged(Object obj) {
        NativeMotionManager.b((NativeMotionManager) target, (ActivityRecognitionResult) obj);
    }

    @Override
    public Object then(g5.j_2 task) {
        // Kind 15 delegates to SessionReportingCoordinator; any other kind treats target as a
        // CountDownLatch.
        switch (kind) {
            case 15: {
                return SessionReportingCoordinator.a((SessionReportingCoordinator) target, task);
            }
            default: {
                return Utils.c((CountDownLatch) target, task);
            }
        }
    }
}
