/*
 * Performs one of two settings actions chosen by mode. Mode 0 opens the workspace selection dialog
 * unless one tagged WorkspaceFragmentTag already exists. It passes the stored SSO token if any, or
 * else the saved username and password. Any other mode returns to the launcher and finishes
 * settings.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talvolia.activities.LauncherActivity;
import com.talvolia.activities.SettingsActivity;
import com.hach.fleet.R;

import app.ui.WorkspaceSelectFragment;
import app.util.AccountSettings;

public final class SettingsActionRunnable implements Runnable {

   public final int mode;

   public final SettingsActivity activity;

   public SettingsActionRunnable(SettingsActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public void run() {
      switch (mode) {
         case 0:
            WorkspaceSelectFragment workspaceFragment = (WorkspaceSelectFragment) activity.getSupportFragmentManager().findFragmentByTag("WorkspaceFragmentTag");
            // Looking up the tag first prevents stacking a second workspace dialog if this runs
            // again.
            if (workspaceFragment == null) {
               // The return value here is discarded; the settings are fetched again below with the
               // application context.
               AccountSettings.getInstance(activity);
               Context context = activity.getApplicationContext();

               WorkspaceSelectFragment fragment = new WorkspaceSelectFragment();
               Bundle args = new Bundle();
               AccountSettings settings = AccountSettings.getInstance(context);
               String ssoToken = settings.getSsoToken();
               if (ssoToken != null) {
                  // The token goes under the key ssoType, and when it is present no credentials
                  // are added.
                  args.putString("ssoType", ssoToken);
               } else {
                  args.putString("username", settings.getUsername());
                  args.putString("password", settings.getPassword());
               }
               // initialLogin false tells the fragment this is not the first sign-in.
               args.putBoolean("initialLogin", false);
               fragment.setArguments(args);
               fragment.show(activity.getSupportFragmentManager(), "WorkspaceFragmentTag");
            }
            break;
         default:
            Intent intent = new Intent(activity, LauncherActivity.class);
            // single top | clear top
            intent.addFlags(603979776);
            activity.startActivity(intent);
            // Both the enter and exit animations are R.anim.stay.
            activity.overridePendingTransition(R.anim.stay, R.anim.stay);
            activity.finish();
            break;
      }
   }
}
