package app.fleet2;

import app.storage.KeyValueStore;
import app.util.AccountSettings;

import com.talvolia.datamodel.BWVehicleIdentity;

/**
 * Holds the connection, account settings and database used for
 * vehicle identities, and the callbacks for identity lookups.
 */
public final class TtVehicleRepository implements LaunchAware {

    // -----------------------------------------------------------------
    // Callback interfaces
    // -----------------------------------------------------------------

    public interface VehicleIdentityCallback {
        /**
         * Receives the matching identity, while onEmpty covers the case with no vehicle.
         */
        void onVehicle(BWVehicleIdentity vehicle);
        void onEmpty();
    }

    /**
     * An interface with no methods. VehicleIdentityHandler casts instances to WeakOwnerTag to
     * reach the owning fragment.
     */
    public interface VehicleListCallback {
    }

    /**
     * A two-outcome callback in which onError carries only a message.
     */
    public interface ErrorSuccessCallback {
        void onSuccess();
        void onError(String message);
    }

    // -----------------------------------------------------------------
    // Fields
    // -----------------------------------------------------------------

    public KeyValueStore service;

    public AccountSettings authService;

    /** Local SQLite persistence. */
    public DatabaseService database;

    public BWVehicleIdentity.List vehicleIdentities;
}
