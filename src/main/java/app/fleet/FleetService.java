/*
 * A final, empty concrete subclass of BaseFleetService that adds no members.
 */
package app.fleet;

import app.fleet2.BaseFleetService;

public final class FleetService extends BaseFleetService {

}
