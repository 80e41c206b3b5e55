/*
 * Wraps the Play services geofencing client for two independent fence sets, ordinary and
 * stationary, each owned by its own FenceReceiver. The listener and SetFences methods only forward
 * to one of the two receivers. Each receiver registers itself for a package-specific broadcast
 * action and holds a PendingIntent for that action. SetFences removes every geofence tied to that
 * intent, adds the new list and reports 0 or 1 through the callback. When a broadcast arrives,
 * onReceive matches the triggering request ids against the fences last added successfully and
 * passes each match, as a FenceEvent, to the registered native listeners.
 */
package com.mivaren.geo;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.mivaren.context.Diag;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class AndroidFenceManager {

  private static final String LOG_AREA = "NativeFenceManager";

  private static final String FNC_EVT_ACTION = "com.tourmalinelabs.FenceEvent";
  private static final String STATIONARY_FNC_EVT_ACTION = "com.tourmalinelabs.StationaryFenceEvent";
  private static final int STATUS_SUCCESS = 0;
  private static final int STATUS_FAIL = 1;
  /**
   * Holds the application context rather than the caller's, and holds it weakly; Register and
   * Unregister do nothing once it has been collected.
   */
  private final WeakReference<Context> wContext;
  private FenceReceiver fenceReceiver;
  private FenceReceiver stationaryFenceReceiver;

  private GeofencingClient geofencingClient;

  /**
   * Both receivers register here, so broadcasts can arrive as soon as the constructor returns, and
   * they stay registered until OnDestroy.
   */
  public AndroidFenceManager(Context context) {
    Context appContext = context.getApplicationContext();
    this.wContext = new WeakReference<>(appContext);
    this.geofencingClient = LocationServices.getGeofencingClient(appContext);

    fenceReceiver = new FenceReceiver();
    fenceReceiver.Register(FNC_EVT_ACTION);
    stationaryFenceReceiver = new FenceReceiver();
    stationaryFenceReceiver.Register(STATIONARY_FNC_EVT_ACTION);
  }

  /**
   * Maps the Google transition code to FenceEvent's own numbering: 2 gives Exit, 4 gives Dwell and
   * any other value falls back to Enter. The event timestamp is the triggering fix's time in epoch
   * milliseconds, read back from the built location.
   */
  private FenceEvent TranslateGFenceEvent(GeofencingEvent event, Fence fence) {

    // Transition types: 1 = enter, 2 = exit, 4 = dwell
    int type = FenceEvent.Enter;
    if (event.getGeofenceTransition() == 2) {
      type = FenceEvent.Exit;
    } else if (event.getGeofenceTransition() == 4) {
      type = FenceEvent.Dwell;
    }

    // Freezes the default zone's offset at the fix's time, so daylight saving is folded in; for
    // example, a zone one hour ahead of UTC that is on summer time gives a SimpleTimeZone with
    // offset 7200000 ms.
    TimeZone tz = TimeZone.getDefault();
    Location androidLocation = event.getTriggeringLocation();
    com.mivaren.context.Location loc = new com.mivaren.context.Location(
        androidLocation.getLatitude(),
        androidLocation.getLongitude(),
        androidLocation.getAltitude(),
        androidLocation.getBearing(),
        androidLocation.getSpeed(),
        androidLocation.getAccuracy(),
        0,
        androidLocation.getTime(),
        new SimpleTimeZone(tz.getOffset(androidLocation.getTime()), tz.getDisplayName()),
        "");

    return new FenceEvent(fence, loc, type, loc.ts);
  }

  /**
   * A second call does nothing, since each receiver is set to null after it unregisters.
   */
  public void OnDestroy() {
    if (fenceReceiver != null) {
      fenceReceiver.Unregister();
      fenceReceiver = null;
    }

    if (stationaryFenceReceiver != null) {
      stationaryFenceReceiver.Unregister();
      stationaryFenceReceiver = null;
    }
  }

  public void RegisterNativeFenceListener(NativeFenceListener lstnr) {
    fenceReceiver.AddNativeListener(lstnr);
  }

  public void RegisterNativeStationaryFenceListener(NativeFenceListener lstnr) {
    stationaryFenceReceiver.AddNativeListener(lstnr);
  }

  public void SetFences(List<Fence> fences, FenceMgrCallback cb) {
    fenceReceiver.SetFences(fences, cb);
  }

  public void SetStationaryFences(List<Fence> fences, FenceMgrCallback cb) {
    stationaryFenceReceiver.SetFences(fences, cb);
  }

  public void UnregisterNativeFenceListener(NativeFenceListener lstnr) {
    fenceReceiver.RemoveNativeListener(lstnr);
  }

  public void UnregisterNativeStationaryFenceListener(NativeFenceListener lstnr) {
    stationaryFenceReceiver.RemoveNativeListener(lstnr);
  }


  public class FenceReceiver extends BroadcastReceiver {

    private final NativeFenceListeners ntvLstnrs =
        new NativeFenceListeners();
    /**
     * Filled only after an add succeeds and cleared once a removal succeeds; onReceive drops any
     * triggering id not found here, so transitions that arrive between those two points are
     * ignored.
     */
    private final Map<String, Fence> currentFences =
        new HashMap<>();

    /**
     * The same intent is passed to removeGeofences and addGeofences, so a removal clears exactly
     * the geofences this receiver added. It stays null if Register returned early.
     */
    PendingIntent intent;

    /**
     * If ids repeat, the fence that comes later in the list wins.
     */
    private void SetCurrentFences(List<Fence> fences) {
      currentFences.clear();

      for (Fence fence : fences) {
        currentFences.put(fence.id, fence);
      }
    }

    public void AddNativeListener(NativeFenceListener listener) {
      ntvLstnrs.Add(listener);
    }

    @SuppressLint({"UnspecifiedImmutableFlag", "WrongConstant"})
    public void Register(String fence_action) {
      Context context = wContext.get();
      if (null == context)
        return;

      // Appending the package name gives each app its own action. The two receivers differ only in
      // the action prefix, and that difference is what makes their PendingIntents distinct even
      // though they share request code 76596.
      String fenceEventAction = fence_action + "." + context.getPackageName();

      int flag = PendingIntent.FLAG_UPDATE_CURRENT;
      // From Android 12 a PendingIntent flag must state mutability; this one is mutable so the
      // location service can add the event data when it fires the intent.
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
        flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
      }
      intent = PendingIntent.getBroadcast(context, 76596,
          new Intent(fenceEventAction).setPackage(context.getPackageName()), flag);

      Diag.i(LOG_AREA, "Register FenceReceiver");
      // RECEIVER_NOT_EXPORTED exists from API 33 and stops other apps from delivering to this
      // receiver; the intent itself is already limited to this package.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        context.registerReceiver(this, new IntentFilter(fenceEventAction),
            Context.RECEIVER_NOT_EXPORTED);
      } else {
        context.registerReceiver(this, new IntentFilter(fenceEventAction));
      }
    }

    public void RemoveNativeListener(NativeFenceListener listener) {
      ntvLstnrs.Remove(listener);
    }

    /**
     * Replaces the whole set in two asynchronous steps: it first removes everything tied to
     * intent, and only when that completes does it add the new list. The callback fires from the
     * add's completion. Each failure path reports STATUS_FAIL, and an empty list stops after the
     * removal with STATUS_SUCCESS.
     */
    public void SetFences(final List<Fence> fences, final FenceMgrCallback cb) {

      Task<Void> task = null;
      try {
        task = geofencingClient.removeGeofences(intent);
      } catch (SecurityException | NullPointerException e) {
        Diag.e(LOG_AREA, "removeGeofences exception" + e);
        cb.Callback(AndroidFenceManager.STATUS_FAIL);
      }

      if (null != task) {
        task.addOnCompleteListener(new OnCompleteListener<Void>() {
          @Override
          public void onComplete(Task<Void> task) {
            if (!task.isSuccessful()) {
              Diag.e(LOG_AREA, "Failed to first remove fences");
              cb.Callback(AndroidFenceManager.STATUS_FAIL);
              return;
            }

            Diag.i(LOG_AREA, "remove fences succeeded");
            // Cleared before the add, so the old fences no longer match events while the new ones
            // are pending.
            currentFences.clear();

            if (fences.isEmpty()) {
              Diag.i(LOG_AREA, "No new fences to set");
              cb.Callback(AndroidFenceManager.STATUS_SUCCESS);
              return;
            }

            // Null entries are skipped; an empty result makes build() throw.
            List<Geofence> gmsFences = Fence.ToGoogleFences(fences);

            // 1 = trigger on enter initially
            GeofencingRequest request = new GeofencingRequest.Builder()
                .addGeofences(gmsFences)
                .setInitialTrigger(1)
                .build();

            Task<Void> t = null;
            try {
              t = geofencingClient.addGeofences(request, intent);
            } catch (SecurityException | IllegalArgumentException | NullPointerException e) {
              Diag.e(LOG_AREA, "addGeofences exception" + e);
              cb.Callback(AndroidFenceManager.STATUS_FAIL);
              return;
            }

            if (null != t) {
              t.addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                  if (task.isSuccessful()) {
                    Diag.i(LOG_AREA, "add fences succeeded");
                    SetCurrentFences(fences);
                    cb.Callback(AndroidFenceManager.STATUS_SUCCESS);
                  } else {
                    Diag.e(LOG_AREA, "Failed to add fences");
                    cb.Callback(AndroidFenceManager.STATUS_FAIL);
                  }
                }
              });
            }
          }
        });
      }
    }

    public void Unregister() {
      Diag.i(LOG_AREA, "Unregister FenceReceiver");
      Context context = wContext.get();
      if (null == context)
        return;
      context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent gms_intent) {
      Diag.d(LOG_AREA, "FenceReceiver onReceive");

      if (null == gms_intent) {
        Diag.w(LOG_AREA, "Got null geo fence intent");
        return;
      }

      // An event is built only when geofences were present or an error was reported. Any other
      // broadcast is ignored. An unknown transition reads as -1.
      GeofencingEvent event = GeofencingEvent.fromIntent(gms_intent);
      if (event != null) {
        if (event.hasError()) {
          Diag.e(LOG_AREA, "Geofencing error: " + event.getErrorCode());
        } else {
          List<Geofence> fences = event.getTriggeringGeofences();
          if (null == fences) {
            Diag.w(LOG_AREA, "Got null fences list");
            return;
          }

          // Each matching fence gets its own FenceEvent, and all of them share the event's
          // triggering location and transition type.
          for (Geofence fence : fences) {
            if (null == fence.getRequestId() || fence.getRequestId().equals("")) {
              Diag.w(LOG_AREA, "Got empty id ignoring.");
              continue;
            }

            Fence f = currentFences.get(fence.getRequestId());

            if (null == f) {
              // Not current fence
              continue;
            }

            ntvLstnrs.Notify(TranslateGFenceEvent(event, f));
          }
        }
      }
    }
  }
}
