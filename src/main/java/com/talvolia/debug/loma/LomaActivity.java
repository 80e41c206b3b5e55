/*
 * A debug screen that lists stored and live locations, with a map banner and one detail row per
 * location, and loads older entries on demand. Queries go through LocationManager with a
 * LocationQueryHandler. Query results and live listener updates both pass through insertLocation
 * and then refreshList, which rebuilds every panel on the UI thread. The shared locations list
 * exists from onCreate until onDestroy sets it to null, and the listener is registered in onResume
 * and removed in onPause.
 */
package com.talvolia.debug.loma;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.hach.fleet.R;
import com.mivaren.context.Diag;
import com.mivaren.context.Location;
import com.mivaren.context.LocationListener;
import com.mivaren.context.LocationManager;

import app.callbacks.BaseActivity;
import app.fleet2.ServiceFactory;
import app.loma.LocationList;
import app.loma.LocationListParcel;
import app.loma.LocationParcel;
import app.loma.LocationTimeComparator;
import app.loma.LomaBannerMapFragment;
import app.loma.LomaClickListener;
import app.loma.LomaDetailFragment;
import app.ui.ButtonRowFragment;
import app.ui.DividerFragment;
import app.ui.HeaderFragment;
import app.util.ConfigListener;

import java.util.Objects;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class LomaActivity extends BaseActivity implements LomaClickListener, ConfigListener
{
	public interface LomaLoadListener {}


	static final String TAG = "TLLomaActivity";
	public static final int initialIndex = 0;

	public LocationList locations;
	public ButtonRowFragment loadMoreFragment;
	/**
	 * The location chosen by a click. When it is null, refreshList marks the first list entry on
	 * the map instead.
	 */
	public Location currentLocation;

	public final LocationListener locationListener = new LocationListener() {
		@Override
		public void OnLocationUpdated(final Location location) {

			location.toString();

			insertLocation(LomaActivity.this, location);
			refreshList();
		}

		@Override
		public void RegisterSucceeded() {
		}

		@Override
		public void RegisterFailed(final int error) {
		}
	};

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		locations = new LocationList();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		locations.clear();
		locations = null;
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();

		// Keeps only the first ten entries in their sorted order and redraws. Lists of ten or
		// fewer are left alone.
		if (locations.size() > 10)
		{
			locations.subList(10,
					          locations.size()).clear();
			refreshList();
		}
	}

	@Override
	public void onPause()
	{
		Objects.toString(locationListener);
		LocationManager.UnregisterLocationListener(locationListener);

		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		Objects.toString(locationListener);
		LocationManager.RegisterLocationListener(locationListener);
	}

	public void queryLocations(final long endTs, final boolean clear,
							    final LomaLoadCallback e)
	{
		// Every query starts at epoch zero, so paging only moves the end timestamp.
		final Date startDate = new Date(0L);
		final Date endDate = new Date(endTs);

		Diag.d(TAG, "Query locations from " + startDate.toString() + " to " + endDate.toString());
	    LocationManager.QueryLocations(0L, endTs, 10, new LocationQueryHandler(this, clear, e, startDate, endDate));
	}

	
	@Override
	public void onResumeFragments()
	{
		super.onResumeFragments();

		final Calendar cal = Calendar.getInstance();

		showLoadingDialog();

		// Each resume of fragments reloads from scratch: clear=true replaces whatever the list
		// held, and the callback's refresh task runs after the redraw.
		queryLocations(cal.getTimeInMillis(), true, new LomaLoadCallback(this));
	}

	@Override
	public void onServicesReady(ServiceFactory srvFactory) {
		clearTopPanel();
		this.addTopFragment(HeaderFragment.newInstance(0,
				"LoMa", true));
	}



	@Override
	public void onLoadData() {

	}

	@Override
	public void onHeaderBack() {
		super.onBackPressed();

		overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
	}


	public static void insertLocation(final LomaActivity l, final Location location)
	{
		// If we already have this location, replace it.
		int index = -1;
		for (int i = 0; i < l.locations.size(); i++) {
			if (l.locations.get(i).ts == location.ts) {
				index = i;
				break;
			}
		}
		if (index >= 0)
			l.locations.set(index, location);
		else {
			l.locations.add(location);
			// The list is sorted only after an append; a replacement keeps the position of the
			// entry it replaced.
			Collections.sort(l.locations, LocationTimeComparator.INSTANCE);
		}
	}

	public void refreshList()
	{
		runOnUiThreadIfCreated(new Runnable() {@Override public void run()
		{
			clearScrollablePanel();
			clearMiddlePanel();
			// When the list is empty, the header and map are not rebuilt, but the Load more row is
			// still added so a new query can be started.
			if (!locations.isEmpty()) {
				final LocationList list = locations;
				Location markerLocation = currentLocation;
				if (null == markerLocation)
				{
					markerLocation = list.get(0);
				}
				clearTopPanel();
				HeaderFragment headerFragment = HeaderFragment.newInstance(
						0, "LoMa", true);
				addTopFragment(headerFragment);

				LomaBannerMapFragment mapBannerFragment =
						new LomaBannerMapFragment();
				Bundle bundle_map = new Bundle();
				bundle_map.putParcelable("keyLomaList",
						new LocationListParcel(list));
				bundle_map.putParcelable("keyMarkerLocation",
						new LocationParcel(markerLocation));
				bundle_map.putBoolean("keyIsShowGeoFences", false);
				mapBannerFragment.setArguments(bundle_map);
				addTopFragment(mapBannerFragment);

				Location last = null;
				for (int index = 0; index < list.size(); index++) {
					final Location l = list.get(index);
					// Distance is measured from the previous entry in list order. The first entry,
					// or an entry next to a null, gets 0.
					double dist = 0.0;
					if (l != null && last != null)
						dist = distanceTo(l.lat, l.lng, last.lat, last.lng);
					last = l;
					Fragment f = new LomaDetailFragment();
					Bundle bundle = new Bundle(3);

					bundle.putParcelable("keyLocationEvent",
							                new LocationParcel(l));
					bundle.putDouble("keyDist", dist);
					// Rows are numbered from 1, so the first entry is shown as 1.
					bundle.putInt("keyLocationId", index + 1);

					f.setArguments(bundle);
					addScrollableFragment(f);
					addScrollableFragment(new DividerFragment());
				}
			}
			loadMoreFragment = new ButtonRowFragment();
			Bundle bundle = new Bundle();
			bundle.putString("keyButtonText", "Load more");
			loadMoreFragment.setArguments(bundle);
			addScrollableFragment(loadMoreFragment);
		}});
	}

	private static double distanceTo(final double lat1, final double lng1, final double lat2, final double lng2)
	{
		// calculate distance in meters
		// haversine formula
		final double R = 6371000; // meters
		// Equals pi divided by 180.
		final double degToRad = 0.017453292519944444;
		final double lat1r = lat1 * degToRad;
		final double lat2r = lat2 * degToRad;
		final double Δlatr = lat2r - lat1r;
		final double Δlngr = (lng2 * degToRad) - (lng1 * degToRad);

		// Example: two points 1 degree of latitude apart on the same meridian give Δlatr of about
		// 0.017453 and Δlngr of 0. Then c equals that angle and the distance is about 111,195 m.
		final double a = Math.sin(Δlatr / 2.0) * Math.sin(Δlatr / 2.0) +
				Math.cos(lat2r) * (Math.cos(lat1r) * (Math.sin(Δlngr / 2) * Math.sin(Δlngr / 2)));
		// rounding can push a above 1
		if (a > 1.0)
			return 0.0;
		final double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1.0 - a));

		return R * c;
	}

	@Override
	public void onLocationClicked(Location location) {
		currentLocation = location;
		refreshList();
	}


	@Override
	public void onConfig(ButtonRowFragment f) {
		// The button is shown as loading and disabled. The next refreshList builds a new button,
		// which replaces this state.
		if (f == loadMoreFragment) {
			if (null != loadMoreFragment.rowButton) {
				loadMoreFragment.rowButton.setText("Loading...");
			}
			if (null != loadMoreFragment.rowButton) {
				loadMoreFragment.rowButton.setEnabled(false);
			}

			// An empty list has no timestamp to page from, so this reloads everything up to now,
			// the same way onResumeFragments does.
			if (locations.size() == 0)
			{
				final Calendar cal = Calendar.getInstance();
				showLoadingDialog();
				queryLocations(cal.getTimeInMillis(), true, new LomaLoadCallback(this));
			} else
			{ Location location = locations.get(locations.size() - 1);
				final Calendar cal = Calendar.getInstance();
				// Example: if the last entry has ts 5000, the next query ends at 4999 and its
				// results are merged without clearing. No loading dialog or callback is used on
				// this path.
				cal.setTimeInMillis(location.ts - 1);

				queryLocations(cal.getTimeInMillis(), false, null);
			}
		}
	}
}
