/*
 * Receives loaded trips and, when any exist, posts a TripListUpdater carrying only the first trip
 * to the presenter's UI thread; an empty list is ignored.
 */
package app.ui;

import app.fleet2.TripService;

import com.talvolia.datamodel.BWTrip;

import java.util.ArrayList;

public final class TripListListener implements TripService.TripsCallback
{

    public final TripsFragment presenter;

    public TripListListener(TripsFragment tripListPresenter)
    {
        presenter = tripListPresenter;
    }

    @Override
    public final void onTripsLoaded( ArrayList<BWTrip> trips )
    {
        if( !trips.isEmpty() )
        {
            BWTrip trip = trips.get( 0 );
            presenter.runOnUiThread( new TripListUpdater( presenter , trip ) );
        }
    }
}
