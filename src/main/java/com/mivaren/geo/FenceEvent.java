/*
 * Holds one fence transition: the fence that fired, the device location and time, and the kind of
 * transition.
 */
package com.mivaren.geo;

import com.mivaren.context.Location;

public class FenceEvent {

  public final Fence fence;
  public final Location location;
  /**
   * Holds Enter 0, Exit 1 or Dwell 2, not Google's transition bits 1, 2 and 4.
   */
  public final int type;
  public final long ts;

  /**
   * Entering fence
   */
  public static int Enter = 0;
  /**
   * Exiting fence
   */
  public static int Exit = 1;
  /**
   * Dwelling in fence
   */
  public static int Dwell = 2;


  public FenceEvent(Fence fence, Location location, int type, long ts) {
    this.fence = fence;
    this.location = location;
    this.type = type;
    this.ts = ts;
  }

  @Override
  public String toString() {
    return "FenceEvent{" +
        "fence=" + fence +
        ", location=" + location +
        ", type=" + type +
        ", ts=" + ts +
        '}';
  }
}
