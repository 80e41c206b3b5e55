/*
 * Turns a drive into a stored trip record, then reports it to an optional callback. For a dummy
 * trip, execute saves and reports it and does nothing else. Otherwise it reads the stored trip
 * with the same id, sets the duty category for drives in state 0, attaches the organizations that
 * resolve, and saves. It then evicts the cached small map image if the point count differs from
 * the stored one. For drives in state 2 with analysis state 1, it writes a dummy-trip deletion
 * transaction before the callback runs.
 */
package app.fleet2;

import app.imagecache.BitmapCache;
import app.imagecache.BitmapCacheProvider;
import app.util.TaskExecutor;

import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWTrip;
import com.mivaren.context.Diag;
import com.mivaren.context.Drive;

import java.io.IOException;
import java.util.Iterator;
import java.util.UUID;

/**
 * Built with its service, drive and callback; execute only reads these fields.
 */
public final class GenerateTripTask
    implements TaskExecutor.Task
{

    public final TripService service;
    public final Drive drive;
    public final TripService.TripCallback listener;

    public GenerateTripTask(TripService tripservice, Drive drive1, TripService.TripCallback triplistener)
    {
        service = tripservice;
        drive = drive1;
        listener = triplistener;
    }

    @Override
    public final void execute()
    {
        UUID uuid = drive.Id();
        Diag.i("TripService", (new StringBuilder("genOrUpdateBWTrip... ")).append(uuid).toString());
        long l = drive.StartTime();
        long l1 = drive.EndTime();
        Object obj = new BWTrip(drive);
        String s;
        BWTrip bwtrip;
        boolean flag;
        if (((BWTrip) (obj)).getIsDummy())
        {
            Diag.i("TripService", "Dummy Trip saved in DB ");
            DatabaseService.saveTrip(((BWTrip) (obj)));
            if (listener != null)
            {
                listener.accept(((BWTrip) (obj)));
            }
            return;
        }
        // Read before the save below, so bwtrip still holds the previous version for the category
        // and point-count checks.
        bwtrip = service.tripStore.getTrip(uuid);
        // Drives in any other state keep the category that the BWTrip constructor gave them.
        if (drive.State() == 0)
        {
            // Tells whether the query service has a duty trip between the drive's start and end
            // times.
            flag = service.queryService.isDutyTripAt(l, l1);
            // An existing category is kept, except that an off-duty trip becomes on-duty
            if (bwtrip != null)
            {
                if (bwtrip.getTripCategoryId().equals("OFFDUTY") && flag)
                {
                    s = "ONDUTY";
                } else
                {
                    s = bwtrip.getTripCategoryId();
                }
            } else
            {
                s = null;
            }
            // A trip not stored before gets its category from flag alone: true gives ONDUTY and
            // false gives OFFDUTY.
            if (s == null)
            {
                s = "ONDUTY";
                if (!flag)
                {
                    s = "OFFDUTY";
                }
            }
            ((BWTrip) (obj)).setTripCategoryId(s);
        }
        for (Iterator iterator = ((BWTrip) (obj)).getOrganizationIds().iterator(); iterator.hasNext();)
        {
            // Ids with no stored organization are skipped, not treated as errors.
            int i = ((Integer)iterator.next()).intValue();
            BWOrganization bworganization = DatabaseService.getOrganization(i);
            if (bworganization != null)
            {
                ((BWTrip) (obj)).addOrganization(bworganization);
            }
        }

        DatabaseService.saveTrip(((BWTrip) (obj)));
        // The route changed, so the cached small map image is stale
        if (bwtrip != null && bwtrip.getMapPoints().size() != ((BWTrip) (obj)).getMapPoints().size())
        {
            BitmapCache bitmapcache = BitmapCacheProvider.getInstance(service.context);
            String s1 = ((BWTrip) (obj)).smallMapImageCacheKey();
            if (s1 != null)
            {
                // Holding the cache's lock keeps the disk-cache check and removal together; with
                // no disk cache, nothing is evicted.
                synchronized (bitmapcache.lock)
                {
                    if (bitmapcache.diskCache != null)
                    {
                        String s2 = BitmapCache.toDiskKey(s1);
                        try
                        {
                            bitmapcache.diskCache.remove(s2);
                        }
                        catch (IOException ioexception)
                        {
                            // The error is only logged, so the trip is still reported.
                            Diag.ThrowableString("removeBitmapFromCache - ", ioexception);
                        }
                    }
                }
            }
        }
        if (drive.State() == 2 && drive.AnalysisState() == 1)
        {
            Diag.i("TripService", (new StringBuilder("genOrUpdateBWTrip ANALYSED && ANALYSIS_SUCCEEDED")).append(uuid).toString());
            DummyTripDeleteTask dummytripdeletetask = new DummyTripDeleteTask();
            DatabaseService.writeTransaction(dummytripdeletetask);
        }
        // A null listener is allowed; then nothing is reported.
        if (listener != null)
        {
            listener.accept(((BWTrip) (obj)));
        }
        return;
    }
}
