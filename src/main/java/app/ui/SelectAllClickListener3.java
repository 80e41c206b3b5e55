package app.ui;

import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.maps.model.RuntimeRemoteException;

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
        for (b5.e_2 circle : mapTask.circles) {
            circle.a(selected);
        }
        for (b5.h_2 overlay : mapTask.tileOverlays) {
            try {
                overlay.a.J(selected);
            }
            catch (RemoteException e) {
                // A maps remote failure is rethrown unchecked, which stops the remaining overlays
                // from being updated.
                throw new RuntimeRemoteException(e);
            }
        }
    }
}
