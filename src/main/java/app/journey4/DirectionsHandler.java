/*
 * Result and OnFail both hop to the UI thread and first compare their requestId with
 * fragment.routeState.requestId, so only the latest drawRoute answer reaches the screen. On
 * success, the first route's JSON supplies distance, duration and path points. The points go into
 * routeState and into one polyline on the map, and the save controls replace the progress
 * indicator. On failure, the saving state is reset and refreshIdentity runs.
 */
package app.journey4;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.mivaren.context.Point;
import com.mivaren.context.QueryHandler;
import com.mivaren.context.Route;
import com.talvolia.datamodel.JourneyAddress;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.common.Utils;
import app.fleet2.OrgDao;
import app.fleet2.UnitFormatter;

/**
 * Receives the directions for one drawRoute request. Answers for an older request (requestId no
 * longer current) are dropped.
 */
public final class DirectionsHandler implements QueryHandler<ArrayList<Route>> {
  public final AddJourneyFragment fragment;
  public final long requestId;

  public DirectionsHandler(AddJourneyFragment fragment, long requestId) {
    this.fragment = fragment;
    this.requestId = requestId;
  }

  @Override
  public void Result(final ArrayList<Route> result) {
    fragment.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // A missing map or a null or empty result also drops the answer, leaving the save controls
        // as they were.
        if (requestId != fragment.routeState.requestId || fragment.googleMap == null || result == null || result.isEmpty())
          return;

        JSONObject route = result.get(0).ToJson();
        AddJourneyFragment.RouteState state = fragment.routeState;
        // Missing keys default to 0, so a route without them shows zero distance and duration.
        state.distance = route.optDouble("distanceMeters", 0);
        state.duration = route.optLong("durationMS", 0);

        // The stops with coordinates are the legs' ends; the path points draw the route line.
        for (Object o : fragment.addresses) {
          // Stops without coordinates are skipped. routeLegs and points are only appended to here,
          // never cleared.
          if (((JourneyAddress) o).getCoordinates() != null)
            state.routeLegs.add(o);
        }

        PolylineOptions line = new PolylineOptions();
        JSONArray path = route.optJSONArray("mapPoints");
        for (int i = 0; path != null && i < path.length(); i++) {
          // Each path entry is read as a [latitude, longitude] pair, matching LatLng's argument
          // order; a missing element reads as NaN from optDouble.
          JSONArray p = path.optJSONArray(i);
          state.points.add(new Point(p.optDouble(0), p.optDouble(1)));
          line.add(new LatLng(p.optDouble(0), p.optDouble(1)));
        }
        fragment.googleMap.addPolyline(line);

        fragment.saveDistanceView.setText(UnitFormatter.formatDistance(fragment.getContext(), state.distance));
        fragment.saveDurationView.setText(OrgDao.formatDuration(fragment.getContext(), state.duration));
        fragment.saveProgress.setVisibility(android.view.View.GONE);
        fragment.saveDistanceView.setVisibility(android.view.View.VISIBLE);
        fragment.saveDurationView.setVisibility(android.view.View.VISIBLE);
        fragment.saveButton.setVisibility(android.view.View.VISIBLE);
      }
    });
  }

  @Override
  public void OnFail(int errCode, String msg) {
    fragment.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (requestId != fragment.routeState.requestId)
          return;
        fragment.setSavingState(false);
        Utils.refreshIdentity(fragment.getContext());
      }
    });
  }
}
