/*
 * Leaves the sign-in screen for LauncherActivity: it dismisses the current dialog, starts the
 * launcher with the stay animation in both directions, and finishes the sign-in activity.
 */
package app.callbacks;

import android.content.Intent;

import com.talvolia.activities.LauncherActivity;
import com.talvolia.activities.SignUpOrLoginActivity;
import com.hach.fleet.R;

public final class ProceedToLauncherRunnable implements Runnable {

    public final SignUpOrLoginActivity activity;

    public ProceedToLauncherRunnable(SignUpOrLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SignUpOrLoginActivity act = activity;
        act.dismissDialog();
        Intent intent = new Intent(act, LauncherActivity.class);
        // 0x24000000 is FLAG_ACTIVITY_SINGLE_TOP with FLAG_ACTIVITY_CLEAR_TOP, so a launcher
        // already in the task is reused and the activities above it are closed.
        intent.addFlags(0x24000000);
        act.startActivity(intent);
        act.overridePendingTransition(R.anim.stay, R.anim.stay);
        act.finish();
    }
}
