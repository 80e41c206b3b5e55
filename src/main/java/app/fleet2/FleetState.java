package app.fleet2;

import app.connection.ConnectionHelper;

/**
 * Plain holder for the connection, the stores and the organization service; nothing is assigned
 * here.
 */
public final class FleetState implements LaunchAware {

    public interface Callback {
    }

    public ConnectionHelper connection;

    public ScoreReportRepository eventStore;
    public TripService locationStore;
    public TtVehicleRepository vehicleStore;
    public SigninService scheduleStore;

    public OrganizationService service;
}
