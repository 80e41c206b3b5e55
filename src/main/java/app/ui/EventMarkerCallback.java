package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.talvolia.datamodel.BWTrip;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.hach.fleet.R;
import com.mivaren.context.TelematicsEvent;
import com.mivaren.context.TelematicsEventType;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.BaseActivity;
import app.fleet2.TripService;
import app.util.DrawableTintUtils;
import androidx.core.content.ContextCompat;
import geo.MapGeometry;

/**
 * Callback that adds the telematics event markers of a trip to its map
 */
public final class EventMarkerCallback implements TripService.ServiceMarker
{
    /**
     * Adds a trip's telematics event markers to the map in its list row and updates the per-type
     * counters.
     */
    public final BWTrip trip;
    public final TripListAdapter.TripViewHolder holder;
    public final TripListAdapter owner;

    public EventMarkerCallback(TripListAdapter owner, BWTrip trip, TripListAdapter.TripViewHolder holder) {
        this.owner = owner;
        this.trip = trip;
        this.holder = holder;
    }

    public void onEvents(ArrayList<TelematicsEvent> Event)
    {
        // If the activity is gone, the events are dropped.
        final BaseActivity activity = owner.activityRef.get();
        if (activity == null)
        {
            return;
        }
        activity.runOnUiThreadIfCreated(new Runnable()
        {
            @Override public void run()
            {
                // The holder may have been rebound to another trip by the time this runs, so stale
                // events are discarded.
                if (trip != holder.trip)
                {
                    return;
                }
                //
                //  Check if the Map is initialized before anything else
                //
                GoogleMap map = holder.mapController;
                if (map == null)
                {
                    return;
                }
                //
                //  remove the old overlays
                //
                holder.clearOverlays();
                //
                //  Add a map marker for this event.  Based on the event type put it into a
                //  specific list
                //
                for (TelematicsEvent nextEvent : Event)
                {
                    // An event is highlighted when its Id equals owner.timeLimit.
                    boolean bHighlight = (owner.timeLimit == nextEvent.Id());
                    ArrayList<Marker> markerSource;
                    // Events are routed by enum ordinal, so reordering TelematicsEventType changes
                    // the routing. Lists and counters pair up as: markers→accel (1),
                    // polylines→brake (2), polygons→turn (3, 4), groundOverlays→phone (5),
                    // circles→speed (6). Ordinal 0 and other values get no marker.
                    switch (nextEvent.Type().ordinal())
                    {
                        case 1:
                            markerSource = holder.markers;
                            break;
                        case 2:
                            markerSource = holder.polylines;
                            break;
                        case 3:
                        case 4:
                            markerSource = holder.polygons;
                            break;
                        // Ordinal 6 events also get a line through their map points, kept in
                        // tileOverlays.
                        case 6:
                        {
                            markerSource = holder.circles;
                            List<LatLng> polyGon = MapGeometry.toLatLngs(nextEvent.MapPoints());
                            createOverlay(activity , map , holder.tileOverlays , nextEvent , bHighlight , polyGon);
                            break;
                        }
                        case 5:
                            markerSource = holder.groundOverlays;
                            break;
                        default:
                            continue;
                    }
                    createMarker(activity , map , markerSource , nextEvent , bHighlight);
                }
                // The counters are read after the loop and hold only this batch, since the
                // overlays were cleared first.
                holder.eventAccelText.setText(String.valueOf(holder.markers.size()));
                holder.eventBrakeText.setText(String.valueOf(holder.polylines.size()));
                holder.eventTurnText.setText(String.valueOf(holder.polygons.size()));
                holder.eventSpeedText.setText(String.valueOf(holder.circles.size()));
                holder.eventPhoneText.setText(String.valueOf(holder.groundOverlays.size()));
            }
        });
    }

    /**
     * Create a line overlay for an event (using points)
     * @param activity the activity context
     * @param map our map
     * @param markerSource list to put the overlay into
     * @param event the event itself
     * @param highlight if this has to be highlighted
     * @param polyGon list of map points
     */
    private void createOverlay(final Context activity, final GoogleMap map, final ArrayList<Polyline> markerSource, final TelematicsEvent event, final boolean highlight, final List<LatLng> polyGon){
        // Red line, 7 wide, visible only when the event is highlighted.
        PolylineOptions circleOptions = new PolylineOptions();
        circleOptions.addAll(polyGon);
        circleOptions.width(7.0F);
        int color = ContextCompat.getColor(activity, R.color.red);
        circleOptions.color(color);
        Polyline tileOverlayHandle = map.addPolyline(circleOptions);
        tileOverlayHandle.setVisible(highlight);
        markerSource.add(tileOverlayHandle);
    }

    /**
     * Create a map marker for a specific event
     * @param activity context
     * @param map our map
     * @param markerSource list to put the marker into
     * @param event the event itself
     * @param highlight if this has to be highlighted
     */
    void createMarker(final Context activity, final GoogleMap map, final ArrayList<Marker> markerSource, final TelematicsEvent event, final boolean highlight)
    {
        //
        //  Create a point for the marker
        //
        LatLng location = new LatLng(event.Latitude(), event.Longitude());

        final MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(location);

        //
        //  Create the unique marker
        //
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedMarker = inflater.inflate(R.layout.event_marker, null);
        double severity = event.Severity();
        int tintColor;
        // The float literals widen to doubles just under their printed values. A severity of 2.6
        // is therefore not below 2.6f and gets colour 1. Likewise 3.84 gets colour 2, and 3.0 gets
        // colour 1.
        if (severity < 2.6f)
        {
            tintColor = ContextCompat.getColor(activity, R.color.event_color_0);
        }
        else if (severity < 3.84f)
        {
            tintColor = ContextCompat.getColor(activity, R.color.event_color_1);
        }
        else
        {
            tintColor = ContextCompat.getColor(activity, R.color.event_color_2);
        }
        ImageView markerImage = (ImageView) inflatedMarker.findViewById(R.id.iv_background);
        Drawable tintedBackground = DrawableTintUtils.setTint(ContextCompat.getDrawable(activity, R.drawable.event_marker_background), tintColor);
        markerImage.setImageDrawable(tintedBackground);

        TelematicsEventType eEventType = event.Type();
        ImageView targetView = inflatedMarker.findViewById(R.id.iv_event);
        // Types without a case keep the layout's default icon.
        switch (eEventType)
        {
            case LEFT:
                targetView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.event_turn_left));
                break;
            case RIGHT:
                targetView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.event_turn_right));
                break;
            case BRAKE:
                targetView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.event_brake));
                break;
            case SPEED:
                targetView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.event_speed));
                break;
            case PHONE:
                targetView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.event_phone));
                break;
            case ACCEL:
                targetView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.event_accel));
                break;
            default:
                break;
        }

        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // The raw pixel counts carry no mode bits, so they act as UNSPECIFIED specs and the view
        // measures to its own content size.
        inflatedMarker.measure(displayMetrics.widthPixels , displayMetrics.heightPixels);
        inflatedMarker.layout(0,
                              0,
                              displayMetrics.widthPixels,
                              displayMetrics.heightPixels);

        // The bitmap matches the measured marker size. ARGB_8888 keeps the area around the shape
        // transparent.
        Bitmap bitmap = Bitmap.createBitmap(inflatedMarker.getMeasuredWidth() , inflatedMarker.getMeasuredHeight() , Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        inflatedMarker.draw(canvas);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));

        //
        //  Add the marker to the map and attach the event as its tag
        //  so it can be used in the selection callback
        //
        Marker mapMarker = map.addMarker(markerOptions);
        mapMarker.setTag(event);
        // Every marker starts hidden. Only a highlighted event's marker is shown and has its info
        // window opened.
        mapMarker.setVisible(false);
        markerSource.add(mapMarker);
        if (highlight)
        {
            mapMarker.setVisible(true);
            mapMarker.showInfoWindow();
        }
    }
}
