/*
 * Toggles one trip row's speed events. A click flips the selected state of the speed-event layout
 * and shows or hides every marker in the row's polygons list to match.
 */
package app.ui;

import android.view.View;

import com.google.android.gms.maps.model.Marker;

import java.util.Iterator;

public final class ExpandToggleListener implements View.OnClickListener {
	public final TripListAdapter owner;
	public final TripListAdapter.TripViewHolder holder;

	public ExpandToggleListener(TripListAdapter adapter, TripListAdapter.TripViewHolder holder) {
		this.owner = adapter;
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		TripListAdapter.TripViewHolder vh = this.holder;
		// With no markers, the click does nothing, so the layout's selected state cannot drift
		// from marker visibility.
		if (!vh.polygons.isEmpty()) {
			// The new selected state is also the visibility given to every marker. For example, an
			// unselected layout becomes selected and all markers are shown.
			boolean willSelect = !vh.eventSpeedLayout.isSelected();
			vh.eventSpeedLayout.setSelected(willSelect);
			Iterator<Marker> it = vh.polygons.iterator();
			while (it.hasNext()) {
				Marker overlay = it.next();
				overlay.setVisible(willSelect);
			}
		}
	}
}
