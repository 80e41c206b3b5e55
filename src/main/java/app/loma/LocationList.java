/*
 * A concrete list of Location that the Bundle wrapper can name as its class.
 */
package app.loma;

import com.mivaren.context.Location;

import java.util.ArrayList;

public final class LocationList extends ArrayList<Location>
{
}
