/*
 * Runnable that closes the vehicle-registration progress dialog and then shows a long, centered
 * error toast.
 */
package app.ui;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

import com.hach.fleet.R;

public final class RegisterVehicleErrorToast implements Runnable {
   private final VehicleIdentityCallback vehicleIdentityCallback;

   public RegisterVehicleErrorToast(VehicleIdentityCallback vehicleIdentityCallback) {
      this.vehicleIdentityCallback = vehicleIdentityCallback;
   }

   @Override
   public final void run() {
      VehicleIdentityCallback callback = this.vehicleIdentityCallback;
      // The dialog is dismissed first, so the toast is not shown behind a dialog that is still
      // open.
      callback.owner.fragment.dismissDialog();
      Activity act = callback.owner.fragment.getActivity();
      CharSequence msg = callback.owner.fragment.getText(R.string.error_register_vehicle);
      Toast toast = Toast.makeText(act, msg, Toast.LENGTH_LONG);
      // The toast is centered on both axes and shifted 100 pixels down from the center.
      toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 100);
      toast.show();
   }
}
