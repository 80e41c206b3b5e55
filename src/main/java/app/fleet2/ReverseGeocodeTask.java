/*
 * Background task that turns a Point into a single address line with the platform Geocoder and
 * reports it to an AddressResultListener. It asks for at most one address and uses that address's
 * first line. Without a geocoder or a network connection it reports onFailure. Any unexpected
 * exception is logged and also reported as onFailure.
 */
package app.fleet2;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;

import androidx.fragment.app.FragmentActivity;

import app.common.Connectivity;
import app.util.TaskExecutor;
import com.mivaren.context.Diag;
import com.mivaren.context.Point;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public final class ReverseGeocodeTask implements TaskExecutor.Task {
    public final Activity activity;
    public final Point point;
    public final AddressLookup.AddressResultListener callback;

    public ReverseGeocodeTask(FragmentActivity activity, Point point, AddressLookup.AddressResultListener callback) {
        this.activity = activity;
        this.point = point;
        this.callback = callback;
    }

    @Override
    public void execute() {
        Activity activity = this.activity;
        AddressLookup.AddressResultListener callback = this.callback;
        String result = null;

        try {
            Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
            boolean internetConnection = Connectivity.isConnected(activity, false);
            if (Geocoder.isPresent() && internetConnection) {
                Point point = this.point;
                // Coordinates within 0.1 degrees of zero on either axis count as unset; for
                // example, latitude 0.05 with any longitude skips the lookup.
                if (point != null && !(Math.abs(point.Latitude()) < 0.1D) && !(Math.abs(point.Longitude()) < 0.1D)) {
                    try {
                        List<Address> addressList = geocoder.getFromLocation(point.Latitude(), point.Longitude(), 1);
                        Thread.sleep(100L);
                        if (addressList.size() > 0) {
                            Address address = (Address) addressList.get(0);
                            result = address.getAddressLine(0);
                        } else {
                            result = "";
                        }
                    } catch (IOException | InterruptedException ex) {
                        result = null;
                    }
                    // No address found is reported as a null result, not as a failure
                    if ("".equals(result)) {
                        result = null;
                    }
                }
            } else {
                // The empty string here marks the no-geocoder or offline case, which the final
                // check turns into onFailure.
                result = "";
            }
        } catch (Exception ex) {
            Exception e = ex;
            Diag.e("AddressService", "IOException", new Exception("handled - but unknown exception", e));
            callback.onFailure();
            return;
        }

        // Only the empty-string marker reaches onFailure; every other value, including null, goes
        // to onResult.
        if ("".equals(result)) {
            callback.onFailure();
        } else {
            callback.onResult(result);
        }
    }
}
