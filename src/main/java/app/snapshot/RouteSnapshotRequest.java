/*
 * Keys the snapshot on journey id and size only, for example "route_j1_300x200". Requests for the
 * same journey and size share a key whatever points they carry.
 */
package app.snapshot;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapCallback;
import app.journey2.FenceStep;

/**
 * A map of a journey: its fence points as numbered markers and its route points as a line.
 */
public final class RouteSnapshotRequest extends SnapshotRequest {

    public final ArrayList<FenceStep> fencePoints;
    public final ArrayList<FenceStep> routePoints;

    public RouteSnapshotRequest(String journeyId, int width, int height, List<FenceStep> fencePoints,
                                List<FenceStep> routePoints, BitmapCallback listener) {
        super("route_" + journeyId + "_" + width + "x" + height, width, height, listener);
        // Copies both lists, so later changes to the caller's lists do not reach this request.
        this.fencePoints = new ArrayList<>(fencePoints);
        this.routePoints = new ArrayList<>(routePoints);
    }
}
