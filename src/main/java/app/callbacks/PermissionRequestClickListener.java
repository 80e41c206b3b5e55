/*
 * Serves several buttons on the monitoring-permissions screen, with mode choosing the action. 0
 * requests coarse and fine location, 1 asks for the battery-optimisation exemption and 2 requests
 * activity recognition. 3 finishes with result 0, 4 toggles the background subtitle, and any other
 * value toggles the battery subtitle.
 */
package app.callbacks;

import android.view.View;

import com.talvolia.activities.MonitoringPermissionsActivity;

public final class PermissionRequestClickListener implements View.OnClickListener {

   public final int mode;

   public final MonitoringPermissionsActivity activity;

   public PermissionRequestClickListener(MonitoringPermissionsActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      switch (mode) {
         case 0:
            // lastRequestTimeMillis is stamped just before each runtime permission request,
            // recording when the system dialog was asked for.
            activity.lastRequestTimeMillis = System.currentTimeMillis();
            // 1027 is the request code the activity's permission result callback will receive for
            // this request.
            androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, 1027);
            break;
         case 1:
            MonitoringPermissionsActivity.requestIgnoreBatteryOptimization(activity);
            break;
         case 2:
            activity.lastRequestTimeMillis = System.currentTimeMillis();
            androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACTIVITY_RECOGNITION"}, 1030);
            break;
         case 3:
            activity.finishWithResult(0);
            break;
         case 4:
            View background = activity.backgroundSubtitle;
            // 8 is View.GONE and 0 is View.VISIBLE, so each click flips the subtitle; an INVISIBLE
            // view becomes VISIBLE.
            background.setVisibility(background.getVisibility() == 8 ? 0 : 8);
            break;
         default:
            View battery = activity.batterySubtitle;
            battery.setVisibility(battery.getVisibility() == 8 ? 0 : 8);
            break;
      }
   }
}
