/*
 * Fragment listing trips, either one trip (compact mode, when a trip id is passed in the
 * arguments) or the recent list with an optional score header, pull-to-refresh and a manual start
 * button. setupView builds the views, registers an observer in the trip service's shared handler
 * map and registers a local broadcast receiver, and onDestroy removes both. loadTrips shows the
 * loading state, runs the load on TaskExecutor, and posts the result to the UI thread as either an
 * UpdateListRunnable or a ShowContentRunnable. showTrips fills, sorts and reveals the list. Trips
 * are reloaded on each resume.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.callbacks.BaseActivity;
import app.fleet2.ServiceFactory;
import app.fleet2.ThemeStyler;
import app.fleet2.TripLoadTask;
import app.fleet2.TripService;
import app.fleet2.TripsLoadTask;
import app.fleet2.TripsQueryHandler;
import app.score.ScoreView;
import app.util.AccountSettings;
import app.util.MonitoringModeManager;
import app.util.TaskExecutor;
import app.util.TypefaceCache;

import com.talvolia.datamodel.BWTrip;
import com.talvolia.datamodel.ScoreType;
import com.google.android.gms.maps.SupportMapFragment;
import com.hach.fleet.R;
import com.squareup.picasso.Picasso;
import com.mivaren.context.ActivityManager;
import com.mivaren.context.Diag;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

public class TripsFragment extends BaseFragment {
	/**
	 * These views are set in setupView and left package-private so the runnables in this package
	 * can show and hide them.
	 */
	ListView listView;
	ScoreView headerView;
	SwipeRefreshLayout swipeRefresh;
	LinearLayout noTripLayout;
	TripListAdapter tripsAdapter;
	Button startMonitoringButton;

	/**
	 * Null means the full list; otherwise it is the id of the only trip shown, and it filters
	 * observer updates.
	 */
	public String tripId;
	public static final int ZERO = 0;
	/**
	 * True only in the full list under manual monitoring mode; showTrips then shows the button and
	 * pads the list.
	 */
	public boolean showStartButton = false;

	/**
	 * Created only once per instance; its id is the key used to remove it in onDestroy.
	 */
	TripService.ActivityObserver updateListener;

	/**
	 * Reloads one trip when a TRIP_UPDATE broadcast names it; broadcasts with no action, another
	 * action, or a null or empty id are ignored.
	 */
	public final BroadcastReceiver tripReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null){
				return;
			}
			String action = intent.getAction();
			if (action == null){
				return;
			}
			if (action.equals("com.talvolia.broadcast.TRIP_UPDATE")) {
				String trip_id = intent.getStringExtra("TRIP_UPDATE_ID");
				if (trip_id != null && !trip_id.isEmpty()) {
					TripService tripService = getJobService();
					TripListListener updateCallback = new TripListListener(TripsFragment.this);
					UUID uuid;
					try {
						uuid = UUID.fromString(trip_id);
					} catch (Exception e) {
						// A malformed id is logged and the listener gets an empty list instead of
						// a load.
						Diag.d("TripService", "Invalid uuid: ".concat(trip_id));
						updateCallback.onTripsLoaded(new ArrayList<>());
						return;
					}
					TaskExecutor.execute2(new TripLoadTask(tripService, uuid, updateCallback));
				}
			}
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.fragment_trips;
	}

	@Override
	public void setupView(ServiceFactory serviceFactory, View view) {
		ThemeStyler styler = getThemeService();
		final Context context = getContext();

		// read bundle parameters
		Bundle args = getArguments();
		tripId = (args != null ? args.getString("KEY_TRIP_ID", null) : null);
		// Compact mode is decided only by whether a trip id was given; an event id of -1 means
		// none.
		long eventId = (args != null ? args.getLong("KEY_EVENT_ID", -1L) : -1L);
		boolean isCompactMode = tripId != null;

		final TripService tripService = getJobService();

		// Prevents a second observer from being registered if setupView runs again on the same
		// instance.
		if (updateListener == null) {
			updateListener = new TripService.ActivityObserver() {
				@Override
				public void onActivityRemoved(UUID id) {
					runOnUiThread(new RemoveTripRunnable(TripsFragment.this, id));
				}

				@Override
				public void onTripUpdated(BWTrip trip) {
					// Updates that arrive while the fragment is not resumed are dropped; the
					// reload in onResume picks them up.
					if (!TripsFragment.this.isResumed()) {
						return;
					}
					// In compact mode only the shown trip's updates pass; the full list accepts
					// every trip.
					if (tripId == null || tripId.equals(trip.getId().toString())) {
						runOnUiThread(new TripListUpdater(TripsFragment.this, trip));
					}
				}
			};

			// The handler map is shared with the service, so it is changed under the service's
			// monitor, the same lock onDestroy uses for removal.
			synchronized (tripService) {
				HashMap<UUID, TripService.ActivityObserver> observers = tripService.handlers;
				if (observers != null) {
					observers.put(updateListener.id, updateListener);
				}
			}
		}

		// The start button is wired only in this case; RefreshStateRunnable hides it during loads
		// and showTrips shows it again only when this flag is set.
		showStartButton = !isCompactMode && MonitoringModeManager.isManualMode(MonitoringModeManager.getMode(context));
		startMonitoringButton = view.findViewById(R.id.start_monitoring_button);
		if (showStartButton) {
			styler.styleButton(startMonitoringButton, true);
			startMonitoringButton.setOnClickListener(new TripStartClickListener(this));
		}

		listView = view.findViewById(R.id.list_view_trips);
		listView.setItemsCanFocus(false);

		// The compact flag is passed for both adapter flags, so a single trip is shown with its
		// events embedded.
		tripsAdapter = new TripListAdapter((BaseActivity) getActivity(), new ArrayList<>(), listView, isCompactMode,
				isCompactMode, eventId);
		listView.setAdapter(tripsAdapter);

		// The score header is added only in the full list, and only when scores are enabled, the
		// user has access and the score type is SCORE_MIVAREN.
		if (!isCompactMode && getSettingsService().canShowScores() && getUserService().hasOrganizations()) {
			if (AccountSettings.getInstance(context).getScoreType() == ScoreType.SCORE_MIVAREN) {
				this.headerView = new ScoreView(context);
				listView.addHeaderView(this.headerView);
				this.headerView.loadReport();
			}
		}

		swipeRefresh = view.findViewById(R.id.refresh_trips_swipe);
		swipeRefresh.setColorSchemeResources(R.color.gray);
		// A pull refreshes the score header, then queries drives from the epoch to now; success
		// and failure both reload the list from the service.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (headerView != null) {
					headerView.loadReport();
				}
				TripService.TagCallback tagCallback = new TripService.TagCallback() {
					@Override
					public void onSuccess() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadTrips(tripId);
							}
						});
					}

					@Override
					public void onFailure(String message) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadTrips(tripId);
							}
						});
					}
				};

				ActivityManager.GetDrives(new Date(0L), new Date(), 30, new TripsQueryHandler(tripService, tagCallback));
			}
		});
		// Pull-to-refresh is off in compact mode.
		swipeRefresh.setEnabled(!isCompactMode);

		noTripLayout = view.findViewById(R.id.linear_layout_no_trip);

		Typeface lato_Regular = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");
		ImageView imageView = view.findViewById(R.id.image_view_no_trip);
		// The empty-state logo comes from the theme's URL, with the bundled logo shown until it
		// loads.
		Picasso.get().load(getThemeService().logoUrl).placeholder(R.drawable.logo).into(imageView);


		TextView textView = view.findViewById(R.id.text_view_no_trip);
		textView.setTypeface(lato_Regular);
		textView.setText(getResources().getString(R.string.no_new_trips));

		IntentFilter tripFilter = new IntentFilter();
		tripFilter.addAction("com.talvolia.broadcast.TRIP_UPDATE");
		FragmentActivity activity = getActivity();
		// The receiver is registered only while the fragment is attached; onDestroy unregisters it
		// under the same check.
		if (activity != null) {
			LocalBroadcastManager.getInstance(activity).registerReceiver(tripReceiver, tripFilter);
		}
	}

	@Override
	public void onDestroy() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			LocalBroadcastManager.getInstance(activity).unregisterReceiver(tripReceiver);
		}

		if (updateListener != null) {
			TripService tripService = getJobService();
			TripService.ActivityObserver listener = updateListener;
			synchronized (tripService) {
				if (listener != null) {
					HashMap<UUID, TripService.ActivityObserver> observers = tripService.handlers;
					if (observers != null) {
						observers.remove(listener.id);
					}
				}
			}
		}
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads trips, which also covers updates ignored while paused.
		loadTrips(tripId);
		if (headerView != null) {
			headerView.loadReport();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The parameter shadows the field; callers pass the field. The loading state is posted first
	 * so the spinner is on before the asynchronous load.
	 */
	public void loadTrips(String tripId) {
		runOnUiThread(new RefreshStateRunnable(this));

		if (tripId != null) {
			final TripService.TripsCallback tripCallback = new TripService.TripsCallback() {
				@Override
				public void onTripsLoaded(ArrayList<BWTrip> trips) {
					// A non-empty result replaces the list; an empty one is handed to
					// ShowContentRunnable.
					if (trips.size() > 0) {
						runOnUiThread(new UpdateListRunnable(TripsFragment.this, trips));
					} else {
						runOnUiThread(new ShowContentRunnable(TripsFragment.this));
					}
				}
			};
			TripService tripService = getJobService();
			UUID uuid;
			try {
				uuid = UUID.fromString(tripId);
			} catch (Exception e) {
				// For a malformed id the callback is called at once with an empty list, so the
				// empty-content path runs and no task is queued.
				Diag.d("TripService", "Invalid uuid: ".concat(tripId));
				tripCallback.onTripsLoaded(new ArrayList<>());
				return;
			}
			TaskExecutor.execute2(new TripLoadTask(tripService, uuid, tripCallback));
		} else {
			final TripService.TripsCallback tripsCallback = new TripService.TripsCallback() {
				@Override
				public void onTripsLoaded(ArrayList<BWTrip> trips) {
					if (trips.size() > 0) {
						runOnUiThread(new UpdateListRunnable(TripsFragment.this, trips));
					} else {
						runOnUiThread(new ShowContentRunnable(TripsFragment.this));
					}
				}
			};
			// The full list asks the service for 30 trips on the executor.
			TaskExecutor.execute2(new TripsLoadTask(getJobService(), 30, tripsCallback));
		}
	}

	public void showTrips(ArrayList<BWTrip> trips) {
		// A null list leaves the adapter's current rows in place but still resets the views below.
		if (trips != null) {
			tripsAdapter.clear();
			tripsAdapter.addAll(trips);
			// Trips are sorted after they are added, using the reversed trip comparator.
			tripsAdapter.sort(BWTrip.COMPARATOR_REVERSED);
		}

		// trigger map adding in adapter
		final TripListAdapter adapter = tripsAdapter;
		final SupportMapFragment mapFragment =
				(SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.fragment_map);

		// A map is attached only when the adapter does not embed events and the child map fragment
		// exists.
		if (!adapter.embedEvents) {
			if (mapFragment != null) {
				mapFragment.getMapAsync(new MapReadyCallback(adapter, mapFragment));
			}
		}

		// update UI
		swipeRefresh.setRefreshing(false);
		swipeRefresh.setVisibility(View.VISIBLE);
		listView.setVisibility(View.VISIBLE);
		noTripLayout.setVisibility(View.GONE);

		if (showStartButton) {
			startMonitoringButton.setVisibility(View.VISIBLE);
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) startMonitoringButton.getLayoutParams();
			ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) swipeRefresh.getLayoutParams();

			// The padding equals the button's footprint plus the swipe layout's bottom margin; for
			// example, height 48 with margins 16 and 8 and a swipe margin of 0 gives 72, so the
			// last row can scroll clear of the button.
			int padding = lp.height + lp.bottomMargin + lp.topMargin + lp2.bottomMargin;
			swipeRefresh.setPadding(0, 0, 0, padding);
			// With clipping to padding turned off, rows still draw in the padded strip while
			// scrolling.
			swipeRefresh.setClipToPadding(false);
		}
	}
}
