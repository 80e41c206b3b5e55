package com.mivaren.geo;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Parcel;

import com.mivaren.context.Diag;

import g5.CompleteListener;
import g5.PendingTask;
import g5.Task;

import i4.Preconditions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import u4.GeofenceImpl;
import u4.GeofencingClientImpl;

import y4.Geofence;
import y4.GeofencingClient;
import y4.GeofencingEvent;
import y4.GeofencingRequest;

/**
 * Owns two independent receivers, one for ordinary fences and one for stationary fences. Each has
 * its own action, PendingIntent, listener set and fence map.
 */
public class AndroidFenceManager {

  private static final String LOG_AREA = "NativeFenceManager";

  private static final String FNC_EVT_ACTION = "com.tourmalinelabs.FenceEvent";
  private static final String STATIONARY_FNC_EVT_ACTION = "com.tourmalinelabs.StationaryFenceEvent";
  private static final int STATUS_SUCCESS = 0;
  private static final int STATUS_FAIL = 1;
  private final WeakReference<Context> wContext;
  private FenceReceiver fenceReceiver;
  private FenceReceiver stationaryFenceReceiver;

  private GeofencingClient geofencingClient;

  public AndroidFenceManager(Context context) {
    Context appContext = context.getApplicationContext();
    // Only the application context is held, and only weakly. Once it has been collected, Register
    // and Unregister return without doing anything.
    this.wContext = new WeakReference<>(appContext);
    this.geofencingClient = new GeofencingClientImpl(appContext);

    // The receivers are created here, so every public method below assumes they exist. After
    // OnDestroy sets them to null, those methods would throw NullPointerException.
    fenceReceiver = new FenceReceiver();
    fenceReceiver.Register(FNC_EVT_ACTION);
    stationaryFenceReceiver = new FenceReceiver();
    stationaryFenceReceiver.Register(STATIONARY_FNC_EVT_ACTION);
  }

  /**
   * Maps the platform transition code to FenceEvent's own constants. Any other code, including the
   * -1 used for an unrecognised transition, falls back to Enter.
   */
  private FenceEvent TranslateGFenceEvent(GeofencingEvent event, Fence fence) {

    // Transition types: 1 = enter, 2 = exit, 4 = dwell
    int type = FenceEvent.Enter;
    if (event.transitionType == 2) {
      type = FenceEvent.Exit;
    } else if (event.transitionType == 4) {
      type = FenceEvent.Dwell;
    }

    // The offset is taken at the fix time rather than now, so a fix from before a daylight-saving
    // change keeps the offset that was then in force.
    TimeZone tz = TimeZone.getDefault();
    Location androidLocation = event.triggeringLocation;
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


  /**
   * Inner class, so it shares the outer context and geofencing client. It keeps only the fences it
   * added successfully, keyed by id, and broadcasts for any other id are dropped.
   */
  public class FenceReceiver extends BroadcastReceiver {

    private final NativeFenceListeners ntvLstnrs =
        new NativeFenceListeners();
    private final Map<String, Fence> currentFences =
        new HashMap<>();

    PendingIntent intent;

    private void SetCurrentFences(List<Fence> fences) {
      currentFences.clear();

      for (Fence fence : fences) {
        // If two fences share an id, the later one replaces the earlier.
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

      // Adding the package name keeps the action distinct per app, so two apps embedding this code
      // do not receive each other's fence broadcasts.
      String fenceEventAction = fence_action + "." + context.getPackageName();

      // From Android 12 (S) the mutability must be stated. Mutable lets the location service fill
      // in the transition, geofence and location extras read in onReceive.
      int flag = PendingIntent.FLAG_UPDATE_CURRENT;
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
        flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
      }
      // FLAG_UPDATE_CURRENT reuses one PendingIntent per action, so removeGeofences(intent) in
      // SetFences targets the fences that were added with it.
      intent = PendingIntent.getBroadcast(context, 76596,
          new Intent(fenceEventAction), flag);

      Diag.i(LOG_AREA, "Register FenceReceiver");
      // From Android 13 (TIRAMISU) a runtime receiver must declare whether it is exported. Not
      // exported keeps other apps from sending this action.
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
     * Replaces the whole set in two steps: first every fence on this PendingIntent is removed,
     * then the new list is added. cb gets STATUS_SUCCESS after both steps succeed, or after the
     * removal alone when the list is empty.
     */
    public void SetFences(final List<Fence> fences, final FenceMgrCallback cb) {

      PendingTask task = null;
      try {
        task = ((GeofencingClientImpl) geofencingClient).removeGeofences(intent);
      } catch (SecurityException | NullPointerException e) {
        Diag.e(LOG_AREA, "removeGeofences exception" + e);
        cb.Callback(AndroidFenceManager.STATUS_FAIL);
      }

      if (null != task) {
        task.addOnCompleteListener(new CompleteListener<Void>() {
          @Override
          public void onComplete(Task<Void> task) {
            if (!task.isSuccessful()) {
              Diag.e(LOG_AREA, "Failed to first remove fences");
              cb.Callback(AndroidFenceManager.STATUS_FAIL);
              return;
            }

            Diag.i(LOG_AREA, "remove fences succeeded");
            // Cleared as soon as removal succeeds, so a failed add leaves nothing matched.
            // Broadcasts that arrive during the add are ignored rather than matched against the
            // old set.
            currentFences.clear();

            if (fences.isEmpty()) {
              Diag.i(LOG_AREA, "No new fences to set");
              cb.Callback(AndroidFenceManager.STATUS_SUCCESS);
              return;
            }

            List<GeofenceImpl> gList = new ArrayList<>();
            List<Geofence> gmsFences = Fence.ToGoogleFences(fences);
            if (null != gmsFences && !gmsFences.isEmpty()) {
              for (Geofence gmsFence : gmsFences) {
                if (null == gmsFence)
                  continue;

                Preconditions.checkArgument("Geofence must be created using Geofence.Builder.",
                    gmsFence instanceof GeofenceImpl);

                GeofenceImpl impl = (GeofenceImpl) gmsFence;
                gList.add(impl);
              }
            }

            Preconditions.checkArgument("No geofence has been added to this request.", !gList.isEmpty());

            // 1 = trigger on enter initially
            GeofencingRequest request = new GeofencingRequest(gList,
                1, "", null);

            PendingTask t = null;
            try {
              t = ((GeofencingClientImpl) geofencingClient).addGeofences(request, intent);
            } catch (SecurityException | IllegalArgumentException | NullPointerException e) {
              Diag.e(LOG_AREA, "addGeofences exception" + e);
              cb.Callback(AndroidFenceManager.STATUS_FAIL);
              return;
            }

            if (null != t) {
              t.addOnCompleteListener(new CompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                  if (task.isSuccessful()) {
                    Diag.i(LOG_AREA, "add fences succeeded");
                    // The map is filled only after the add has succeeded, from the caller's list.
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

      // -1 marks a missing extra for both values. An unknown transition is also normalised to -1
      // below.
      int errorCode = gms_intent.getIntExtra("gms_error_code", -1);
      int transition = gms_intent.getIntExtra("com.google.android.location.intent.extra.transition", -1);
      // Only enter (1), exit (2) and dwell (4) are valid transitions
      switch (transition) {
        case 1:
        case 2:
        case 4:
          break;
        default:
          transition = -1;
      }

      // Read geofencesParcelable
      ArrayList<byte[]> parcelables = (ArrayList<byte[]>) gms_intent.getSerializableExtra("com.google.android.location.intent.extra.geofence_list");
      List<Geofence> geofences = null;
      if (null == parcelables) {
        geofences = null;
      } else {
        geofences = new ArrayList<>(parcelables.size());
        for (int i = 0, parcelablesSize = parcelables.size(); i < parcelablesSize; i++) {
          byte[] bytes = parcelables.get(i);
          Parcel parcel = Parcel.obtain();
          parcel.unmarshall(bytes, 0, bytes.length);
          // unmarshall leaves the position at the end, so it must be rewound before
          // createFromParcel reads.
          parcel.setDataPosition(0);
          GeofenceImpl geofence = GeofenceImpl.CREATOR.createFromParcel(parcel);
          parcel.recycle();
          geofences.add(geofence);
        }
      }

      Location triggeringLocation = (Location) gms_intent.getParcelableExtra("com.google.android.location.intent.extra.triggering_location");

      // An event is built only when geofences were present or an error was reported. Any other
      // broadcast is ignored.
      if (geofences != null || errorCode != -1) {
        GeofencingEvent event = new GeofencingEvent(errorCode, transition, geofences, triggeringLocation);
        if (event.errorCode != -1) {
          Diag.e(LOG_AREA, "Geofencing error: " + event.errorCode);
        } else {
          List<Geofence> fences = event.triggeringGeofences;
          if (null == fences) {
            Diag.w(LOG_AREA, "Got null fences list");
            return;
          }

          for (Geofence fence : fences) {
            // A null or empty request id cannot match a stored fence.
            if (null == fence.getRequestId() || fence.getRequestId().equals("")) {
              Diag.w(LOG_AREA, "Got empty id ignoring.");
              continue;
            }

            Fence f = currentFences.get(fence.getRequestId());

            if (null == f) {
              // Not current fence
              continue;
            }

            // Runs on the main thread, which delivers broadcasts to this receiver, and while the
            // listener set's lock is held.
            ntvLstnrs.Notify(TranslateGFenceEvent(event, f));
          }
        }
      }
    }
  }
}
