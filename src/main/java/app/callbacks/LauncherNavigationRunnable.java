/*
 * Moves from the launcher to the next screen and finishes the launcher. Kind 0 marks the launch
 * flow as completed and opens SignUpOrLoginActivity. Any other kind opens IdentityFieldsActivity
 * with KeyDisplayFromLaunch set and leaves launchFlowCompleted as it was.
 */
package app.callbacks;

import android.content.Intent;

import com.talvolia.activities.IdentityFieldsActivity;
import com.talvolia.activities.LauncherActivity;
import com.talvolia.activities.SignUpOrLoginActivity;
import com.talvolia.common.BWApplication;

public final class LauncherNavigationRunnable implements Runnable {

    public final int kind;
    public final LauncherActivity launcher;

    public LauncherNavigationRunnable(LauncherActivity launcher,
                                      int kind) {
        this.kind = kind;
        this.launcher = launcher;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                LauncherActivity activity = launcher;
                BWApplication application = (BWApplication) activity.getApplication();
                application.launchFlowCompleted = true;
                Intent intent = new Intent(activity, SignUpOrLoginActivity.class);
                // 0x10008000 combines FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TASK, so the
                // new screen starts in a fresh task rather than on top of the current one.
                intent.setFlags(0x10008000);
                activity.startActivity(intent);
                // Passing 0 for both transitions turns off the enter and exit animations.
                activity.overridePendingTransition(0, 0);
                activity.finish();
                return;
            }
            default:
                LauncherActivity activity = launcher;
                Intent intent = new Intent(activity, IdentityFieldsActivity.class);
                intent.putExtra("KeyDisplayFromLaunch", true);
                intent.setFlags(0x10008000);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
                activity.finish();
                return;
        }
    }
}
