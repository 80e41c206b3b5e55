package app.ui;

import android.view.Gravity;
import android.widget.Toast;

import com.hach.fleet.R;

/**
 * Shows an error when registering the vehicle fails
 */
public final class ErrorToastRunnable implements Runnable
{
    /**
     * Reaches the fragment through task.owner.fragment.
     */
    public final VehicleRegisterFragment.RegisterTask.VehicleIdentityCallback task;

    public ErrorToastRunnable(VehicleRegisterFragment.RegisterTask.VehicleIdentityCallback task) {this.task = task;}

    @Override public void run()
    {
        //
        //  Dismiss the progress dialog and display an error to the user
        //
        VehicleRegisterFragment.RegisterTask.VehicleIdentityCallback outer = task;
        // The progress dialog is closed before the error is shown.
        outer.owner.fragment.dismissDialog();
        Toast errorToast = Toast.makeText(outer.owner.fragment.getActivity() , outer.owner.fragment.getText(R.string.error_register_vehicle) , Toast.LENGTH_LONG);
        // Centred, then shifted 100 pixels down.
        errorToast.setGravity(Gravity.CENTER, 0, 100);
        errorToast.show();
    }
}
