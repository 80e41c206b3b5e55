/*
 * Click handler for a trip row's tag button. It pops up a menu anchored to that button, maps the
 * chosen item to a trip type string and sends it to the trip service for the row's trip. Success
 * is silent; on failure, a centred generic error toast is shown on the UI thread if the activity
 * is still created.
 */
package app.ui;

import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import app.callbacks.BaseActivity;
import app.fleet2.TripService;

import com.hach.fleet.R;

public final class TripTagMenuListener implements View.OnClickListener {
	public final TripListAdapter owner;
	public final TripListAdapter.TripViewHolder holder;
	public final BaseActivity activity;

	public TripTagMenuListener(TripListAdapter adapter, BaseActivity activity2, TripListAdapter.TripViewHolder tripViewHolder) {
		owner = adapter;
		activity = activity2;
		holder = tripViewHolder;
	}

	@Override
	public void onClick(View v) {
		PopupMenu popup = new PopupMenu(activity, holder.tagTripButton);
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				String selectedTripType;
				// Each known menu item maps to its own trip type string.
				switch (item.getItemId()) {
					case R.id.item_passenger:
						selectedTripType = "PASSENGER";
						break;
					case R.id.item_other:
						selectedTripType = "OTHER";
						break;
					case R.id.item_public_transport:
						selectedTripType = "PUBLIC_TRANSPORT";
						break;
					case R.id.item_water:
						selectedTripType = "WATER";
						break;
					default:
						// Any item not matched above, including the driver item, falls back to
						// DRIVER.
						selectedTripType = "DRIVER";
						break;
				}
				// The trip id is sent in its string form.
				owner.tripService.tagTrip(holder.trip.getId().toString(), selectedTripType, new TripService.TagCallback() {
					@Override
					public void onSuccess() {
					}

					@Override
					public void onFailure(String err) {
						// The failure may be reported off the UI thread, and the toast must be
						// shown on it.
						activity.runOnUiThreadIfCreated(new Runnable() {
							@Override
							public void run() {
								Toast toast = Toast.makeText(activity, activity.getText(R.string.error), Toast.LENGTH_LONG);
								// The toast is centred and then shifted 100 pixels down.
								toast.setGravity(Gravity.CENTER, 0, 100);
								toast.show();
							}
						});
					}
				});
				// Returning true marks the menu click as handled.
				return true;
			}
		});
		// The menu has to be inflated before show, or the popup would be empty.
		popup.inflate(R.menu.menu_trip_tag);
		popup.show();
	}
}
