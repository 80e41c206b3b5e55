/*
 * Click handler for a trip row that toggles the selected state of its event layout and shows or
 * hides each of that row's map markers to match.
 */
package app.ui;

import android.view.View;

import com.google.android.gms.maps.model.Marker;

public final class SelectAllClickListener implements View.OnClickListener {
    public final TripListAdapter.TripViewHolder holder;
    public final TripListAdapter owner;

    public SelectAllClickListener(TripListAdapter adapter, TripListAdapter.TripViewHolder tripViewHolder) {
        owner = adapter;
        holder = tripViewHolder;
    }

    @Override
    public void onClick(View v) {
        // With no markers the click does nothing, and the layout's state is not toggled.
        if (!holder.markers.isEmpty()) {
            // The new state is the inverse of the layout's current one, so the markers follow the
            // layout.
            boolean isselected = !holder.eventAccelLayout.isSelected();

            holder.eventAccelLayout.setSelected(isselected);

            for (Marker marker : holder.markers) {
                marker.setVisible(isselected);
            }
        }
    }
}
