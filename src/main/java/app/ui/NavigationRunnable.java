/*
 * Runs one of three login-screen actions on the given LoginFragment, chosen by kind: scroll to the
 * password field, start a login attempt, or leave the login screen.
 */
package app.ui;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.talvolia.activities.LauncherActivity;
import com.hach.fleet.R;

import app.callbacks.BaseActivity;

public final class NavigationRunnable implements Runnable {
    public final LoginFragment target;
    public final int kind;
    public NavigationRunnable(LoginFragment target, int kind) { this.target = target; this.kind = kind; }

    @Override
    public void run() {
        switch (kind) {
            case 0: target.scrollView.smoothScrollTo(0, (int) target.passwordEdit.getY()); break;
            case 1: target.attemptLogin(); break;
            // Any kind other than 0 or 1 lands here; the launcher starts only when the fragment's
            // activity is a BaseActivity, which also skips it when the fragment has no activity.
            default: {
                target.dismissDialog();
                FragmentActivity activity = target.getActivity();
                if (activity instanceof BaseActivity) {
                    Intent intent = new Intent(activity, LauncherActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
                    intent.addFlags(603979776);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.stay, R.anim.stay);
                    activity.finish();
                }
            }
        }
    }
}
