/*
 * Holds a trip list and hands it to TripsFragment.showTrips when run, so the call can be posted as
 * a Runnable.
 */
package app.ui;

import java.util.ArrayList;

public final class UpdateListRunnable implements Runnable
{
    public final TripsFragment owner;
    public final ArrayList list;

    public UpdateListRunnable(TripsFragment owner, ArrayList list)
    {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public void run()
    {
        owner.showTrips(list);
    }
}
