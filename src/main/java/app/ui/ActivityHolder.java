package app.ui;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import androidx.fragment.app.FragmentActivity;

import app.callbacks.BaseActivity;

/**
 * Holds the activity given to it; the constructor accepts only a BaseActivity.
 */
public final class ActivityHolder implements GoogleMap.OnMapClickListener {
    public final FragmentActivity activity;

    public ActivityHolder(BaseActivity activity) {
        this.activity = activity;
    }

    /** Taps on a trip card's map are taken here, so they open nothing. */
    @Override
    public final void onMapClick(LatLng point) {
    }
}
