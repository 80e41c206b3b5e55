package app.fleet2;

import app.storage.KeyValueStore;

/**
 * Plain holder for the preferences, the stores and the organization service; nothing is assigned
 * here.
 */
public final class FleetState implements LaunchAware {

    public interface Callback {
        void onError(String message);
    }

    public KeyValueStore prefs;

    public ScoreReportRepository eventStore;
    public TripService locationStore;
    public TtVehicleRepository vehicleStore;
    public SigninService scheduleStore;

    public OrganizationService service;
}
