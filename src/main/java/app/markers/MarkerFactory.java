/*
 * Builds MarkerOptions at position, titled with number. A __step_start__ or __step_end__ type
 * swaps in its pin drawable, and any other type keeps the default marker. Nothing is added to a
 * map here.
 */
package app.markers;

import android.content.Context;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.hach.fleet.R;

import app.journey2.PointType;

/**
 * Marker options for a journey point: the start and end take the origin and destination pins,
 * other points the default marker; the point's number is the marker title.
 */
public final class MarkerFactory {
    public static MarkerOptions create(Context context, LatLng position, int number, PointType type) {
        MarkerOptions options = new MarkerOptions().position(position).title(String.valueOf(number));
        // The types are compared by identity, so a null type falls through to the default marker
        // without error.
        if (type == PointType.__step_start__) {
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.origin_pin_icon));
        } else if (type == PointType.__step_end__) {
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.destination_pin_icon));
        }
        return options;
    }
}
