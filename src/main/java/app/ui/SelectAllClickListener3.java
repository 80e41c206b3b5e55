package app.ui;

import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

/**
 * Toggles every circle and tile overlay on the trip map together with the select-all button.
 */
public final class SelectAllClickListener3 implements View.OnClickListener {
    public final TripListAdapter owner;
    public final TripListAdapter.TripViewHolder holder;

    public SelectAllClickListener3(TripListAdapter owner, TripListAdapter.TripViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    // Adjusts the state of a trip based on whether the select all button has been selected
    @Override
    public void onClick(final View v) {
        // If there is no data, ignore
        TripListAdapter.TripViewHolder mapTask = holder;
        if (mapTask.circles.isEmpty()) {
            return;
        }

        // The new state is the inverse of the button's. Circles and overlays follow it rather than
        // their own current state.
        boolean selected = !mapTask.eventSpeedLayout.isSelected();

        // Change the state of all the events
        mapTask.eventSpeedLayout.setSelected(selected);
        for (Marker circle : mapTask.circles) {
            circle.setVisible(selected);
        }
        for (Polyline overlay : mapTask.tileOverlays) {
            overlay.setVisible(selected);
        }
    }
}
