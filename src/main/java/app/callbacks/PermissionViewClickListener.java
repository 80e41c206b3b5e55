/*
 * Second click handler for the monitoring-permissions screen, with mode picking the action. 0, 3
 * and any other value toggle the notification, location and recognition subtitles. 1 requests
 * background location and 2 requests the notification permission.
 */
package app.callbacks;

import android.view.View;

import com.talvolia.activities.MonitoringPermissionsActivity;
import com.hach.fleet.R;

import app.util.DialogUtils;

public final class PermissionViewClickListener implements View.OnClickListener {

   public final int mode;

   public final MonitoringPermissionsActivity activity;

   public PermissionViewClickListener(MonitoringPermissionsActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      switch (mode) {
         case 0:
            View notification = activity.notificationSubtitle;
            notification.setVisibility(notification.getVisibility() == 8 ? 0 : 8);
            break;
         case 1:
            // Background location is requested only when needsLocationAccess returns false.
            // Otherwise a dialog shows the not-ready message with an OK button, and no request is
            // made.
            if (MonitoringPermissionsActivity.needsLocationAccess(activity)) {
               DialogUtils.showDialog(
                       activity, "",
                       activity.getString(R.string.monitoring_permission_background_not_ready),
                       activity.getString(R.string.ok),
                       new DialogDismissListener(2)
               );
            } else {
               // Stamps the request time before asking, like the other request branches, under
               // request code 1028.
               activity.lastRequestTimeMillis = System.currentTimeMillis();
               androidx.core.app.ActivityCompat.requestPermissions(
                       activity, new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"},
                       1028
               );
            }
            break;
         case 2:
            // The notification permission request uses code 1031, which the result callback must
            // match.
            activity.lastRequestTimeMillis = System.currentTimeMillis();
            androidx.core.app.ActivityCompat.requestPermissions(
                    activity,
                    new String[]{"android.permission.POST_NOTIFICATIONS"},
                    1031
            );
            break;
         case 3:
            View location = activity.locationSubtitle;
            // Visibility flips between GONE (8) and VISIBLE (0) on each click; INVISIBLE becomes
            // VISIBLE.
            location.setVisibility(location.getVisibility() == 8 ? 0 : 8);
            break;
         default:
            View recognition = activity.recognitionSubtitle;
            recognition.setVisibility(recognition.getVisibility() == 8 ? 0 : 8);
            break;
      }
   }
}
