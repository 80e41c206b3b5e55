/*
 * Handles the result of fetching the user's drives. Stored trips from the epoch to now are read,
 * and each one whose id matches no drive is deleted. Each drive is then given to a
 * GenerateTripTask on the task executor. If storage has no trip and no drives came back, sample
 * trips are saved and the callback is told through ForwardingCallback; otherwise it hears success
 * at once.
 */
package app.fleet2;

import com.talvolia.datamodel.BWTrip;
import com.mivaren.context.Diag;
import com.mivaren.context.Drive;
import com.mivaren.context.QueryHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import app.util.TaskExecutor;

public final class TripsQueryHandler implements QueryHandler {
   public final TripService tripService;
   public final TripService.TagCallback callback;

   public TripsQueryHandler(final TripService tripService,
         final TripService.TagCallback callback) {
      this.tripService = tripService;
      this.callback = callback;
   }

   public final void OnFail(final int errorStatus, final String errorMessage) {
      Diag.e("TripService", "getMeTrips KO:" + errorMessage);

      if (this.callback != null) {
         // For example, status 404 is reported as "9-404".
         this.callback.onFailure(String.valueOf(9) + "-" + String
               .valueOf(errorStatus));
      }

   }

   public final void Result(Object result) {
      ArrayList drives = ((ArrayList) result);
      Diag.i("TripService", "GetDrives OK: "
            + drives.size() + " drives");
      TripService service = this.tripService;
      final DatabaseService database = service.tripStore;
      final Date date = new Date(0L);
      final long time = date.getTime();
      final Date date2 = new Date();
      // The range runs from Date(0), the epoch, to the current time.
      final List<BWTrip> trips = (List<BWTrip>) DatabaseService.readTransaction(new TripsInRangeReader(database, time, date2.getTime()));
      // Delete stored trips that no longer have a matching drive
      if (trips != null) {
         for (final BWTrip bwTrip : trips) {
            boolean missing = true;
            Iterator iterator = drives.iterator();

            while(true) {
               if (!iterator.hasNext()) {
                  break;
               }

               Drive drive = (Drive)iterator.next();
               // The trip's UUID is compared with each drive's Id() using equals. Example: stored
               // trips A and B with drives B and C deletes A, and B and C each get a
               // GenerateTripTask.
               if (bwTrip.getId().equals(drive.Id())) {
                  missing = false;
                  break;
               }
            }

            if (missing) {
               DatabaseService tripStore = service.tripStore;
               UUID id = bwTrip.getId();
               DatabaseService.writeTransaction(new TripDeleteByDriveTask(id));
            }
         }

      }

      Iterator driveIterator = drives.iterator();

      while(driveIterator.hasNext()) {
         Drive drive = (Drive) driveIterator.next();
         // GenerateTripTask gets a null TripCallback, so no per-drive result reaches the caller.
         GenerateTripTask sync = new GenerateTripTask(this.tripService, drive, (TripService.TripCallback) null);
         TaskExecutor.execute2(sync);
      }

      service = this.tripService;
      final DatabaseService database2 = service.tripStore;
      final TripExistenceChecker hasTripsQuery = new TripExistenceChecker();
      // Sample trips are added only when storage holds no trip and the server returned no drive.
      // With at least one drive, success is reported directly.
      if (!((Boolean) DatabaseService.readTransaction(hasTripsQuery)) && drives.size() <= 0) {
         final ForwardingCallback forwardingCallback = new ForwardingCallback(this);
         Diag.d("TripService", "addSampleTrips");
         TaskExecutor.execute2(new DummyTripSaveTask(this.tripService, forwardingCallback));
      } else {
         if (this.callback != null) {
            this.callback.onSuccess();
         }

      }

   }
}
