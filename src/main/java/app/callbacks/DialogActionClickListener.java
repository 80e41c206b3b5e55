package app.callbacks;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.talvolia.activities.MonitoringPermissionsActivity;

import app.util.DateTimePicker;

/**
 * The type of target depends on mode. 0 expects the permissions activity, 1 the fragment type.
 * A mismatch throws ClassCastException. (The scanner's exit listener that shared this class is
 * the served zxing library's own.)
 */
public final class DialogActionClickListener implements DialogInterface.OnClickListener {

   public final int mode;

   public final Object target;

   public DialogActionClickListener(int mode, Object target) {
      this.mode = mode;
      this.target = target;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      switch (mode) {
         case 0:
            Context context = (MonitoringPermissionsActivity) target;

            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS open the settings screen in its own
            // task, with no history entry.
            intent.addFlags(268435456);
            intent.addFlags(1073741824);
            intent.addFlags(8388608);
            context.startActivity(intent);
            break;
         default:
            androidx.fragment.app.FragmentActivity fragment = (androidx.fragment.app.FragmentActivity) target;

            DateTimePicker.dismissDialog(fragment);
            DateTimePicker.dialog = null;
            break;
      }
   }
}
