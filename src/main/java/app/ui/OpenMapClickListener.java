/*
 * When a view is tapped, this opens one fixed coordinate in the Google Maps app, launched from the
 * holding fragment.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

public final class OpenMapClickListener implements View.OnClickListener {
    public final ImageRowHolder fragment;
    public final double latitude;
    public final double longitude;

    public OpenMapClickListener(ImageRowHolder fragment, double latitude, double longitude) {
        this.fragment = fragment;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void onClick(View v) {
        double lat = latitude;
        double lon = longitude;
        Fragment frag = fragment;

        try {
            // Launch Google Maps App
            Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + lat + "," + lon);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            // If the maps app is not installed, the start throws, and the catch turns the tap into
            // a no-op.
            frag.startActivity(mapIntent);
        } catch (Exception ex) {
        }
    }
}
