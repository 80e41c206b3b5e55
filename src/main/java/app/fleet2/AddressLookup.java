package app.fleet2;

import androidx.fragment.app.FragmentActivity;

import app.util.TaskExecutor;

import com.mivaren.context.Point;

/**
 * Reverse-geocodes lat/lng into a street address.
 *
 * <p>The work is performed on a background thread via {@link TaskExecutor};
 * the result is passed back to an {@link AddressResultListener}.</p>
 */
public final class AddressLookup implements LaunchAware {

    // -----------------------------------------------------------------
    // Nested interfaces
    // -----------------------------------------------------------------

    public interface AddressCallback {
    }

    /**
     * onResult may receive null when no address was found or the lookup failed.
     */
    public interface AddressResultListener {
        void onResult(String address);
        void onFailure();
    }

    // -----------------------------------------------------------------
    // Core — reverse-geocode on a background thread
    // -----------------------------------------------------------------

    public static void lookupAddress(FragmentActivity activity, Point point,
                                     AddressResultListener callback) {
        // Same near-zero rule as ReverseGeocodeTask. For example, (0.05, 12.3) fails at once
        // without queueing any work.
        if (point != null && !(Math.abs(point.Latitude()) < 0.1D) && !(Math.abs(point.Longitude()) < 0.1D)) {
            try {
                ReverseGeocodeTask task =
                        new ReverseGeocodeTask(activity, point, callback);
                TaskExecutor.execute2(task);
            } catch (Exception ignored) {
                // If the task cannot be created or queued, the failure is reported on the calling
                // thread.
                callback.onFailure();
            }
        } else {
            callback.onFailure();
        }
    }
}
