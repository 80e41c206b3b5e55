/*
 * Toggles one trip row's braking events. A click flips the selected state of the brake-event
 * layout and shows or hides every marker in the row's polylines list to match.
 */
package app.ui;

import android.view.View;

import com.google.android.gms.maps.model.Marker;

public final class SelectAllClickListener2 implements View.OnClickListener {
	public final TripListAdapter owner;
	public final TripListAdapter.TripViewHolder holder;

	public SelectAllClickListener2(TripListAdapter adapter, TripListAdapter.TripViewHolder holder) {
		this.owner = adapter;
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		TripListAdapter.TripViewHolder vh = holder;
		// An empty marker list makes the click do nothing, so the layout state cannot drift from
		// the markers.
		if (!vh.polylines.isEmpty()) {
			// The flipped state doubles as the marker visibility: a selected layout shows all
			// markers, an unselected one hides them all.
			boolean selected = !vh.eventBrakeLayout.isSelected();
			vh.eventBrakeLayout.setSelected(selected);
			java.util.Iterator<Marker> iter = vh.polylines.iterator();
			while (iter.hasNext()) {
				Marker overlay = iter.next();
				overlay.setVisible(selected);
			}
		}
	}
}
