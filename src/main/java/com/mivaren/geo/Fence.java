package com.mivaren.geo;

import com.google.android.gms.location.Geofence;
import com.mivaren.context.Diag;

import java.util.ArrayList;
import java.util.List;

/**
 * A circular fence given by centre in degrees and a radius. It reaches the platform only through
 * ToGoogleFences.
 */
public class Fence {
  private static final String LOG_AREA = "Fence";
  public final double lat;
  public final double lng;
  public final float rad;
  /**
   * Trigger these onEntry events
   */
  public final boolean onEntry;
  /**
   * Trigger these onExit events
   */
  public final boolean onExit;
  /**
   * Loitering delay; a non-zero value also enables dwell transitions
   */
  public final int delay;
  public final String id;

  public Fence(double lat, double lng, float rad, boolean onEntry, boolean onExit, int delay,
               String id) {
    this.lat = lat;
    this.lng = lng;
    this.rad = rad;
    this.onEntry = onEntry;
    this.onExit = onExit;
    this.delay = delay;
    this.id = id;
  }

  /**
   * Returns one geofence per fence, in the same order. The first invalid fence throws, so nothing
   * is returned for a partly valid list.
   */
  public static List<Geofence> ToGoogleFences(List<Fence> fences) {
    List<Geofence> list = new ArrayList<>(fences.size());
    for (Fence fence : fences) {
      list.add(fence.toGoogleFence());
    }
    return list;
  }

  private Geofence toGoogleFence() {
    // Transition bits: 1 = enter, 2 = exit, 4 = dwell
    int transitions = 0;
    if (onEntry)
      transitions |= 1;
    if (onExit)
      transitions |= 2;
    if (delay != 0)
      transitions |= 4;

    // A negative delay still sets the dwell bit. For example, delay -5 gives transitions with bit
    // 4 and loiteringDelay -5, so build() throws. It also rejects a null id, latitude outside -90
    // to 90, longitude outside -180 to 180 (NaN included) and a radius that is not positive.
    int loiteringDelay = delay == 0 ? -1 : delay;

    // Circular region that never expires (-1)
    Geofence fence = new Geofence.Builder()
        .setRequestId(id)
        .setTransitionTypes(transitions)
        .setCircularRegion(lat, lng, rad)
        .setExpirationDuration(Geofence.NEVER_EXPIRE)
        .setLoiteringDelay(loiteringDelay)
        .build();

    Diag.d(LOG_AREA, "Google fence: " + fence + " / TLKIT fence: " + toString());
    return fence;
  }

  @Override
  public String toString() {
    return "Fence{" +
        "lat=" + lat +
        ", lng=" + lng +
        ", rad=" + rad +
        ", onEntry=" + onEntry +
        ", onExit=" + onExit +
        ", delay=" + delay +
        ", id='" + id + '\'' +
        '}';
  }
}
