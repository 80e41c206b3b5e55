/*
 * Implements TouchInterceptMapFragment.TouchListener while holding the owning TripListAdapter; it
 * declares no methods of its own.
 */
package app.ui;

public final class ListenerHolder implements TouchInterceptMapFragment.TouchListener
{
    public final TripListAdapter owner;

    //region Constructors (1)

    /**
     * constructor
     */
    public ListenerHolder(TripListAdapter adapter)
    {
        this.owner = adapter;
    }

    //endregion Constructors
}
