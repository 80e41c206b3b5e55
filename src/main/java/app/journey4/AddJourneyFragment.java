/*
 * Builds a journey on a map: the user fills an ordered list of addresses through a Places
 * autocomplete search, and the map shows numbered markers and fits the camera around them. Text
 * edits go to searchPlaces, which debounces and sends prediction requests. A chosen result is
 * written into the row at selectedSearchIndex, and drawRoute then asks FleetManager for
 * directions, tagging each request with a fresh routeState id. The save bar reads the stored
 * routeState and hands it to JourneyManager. setupView must run first because it creates the
 * handler, clients and views the other methods use, and the map methods do nothing until
 * onMapReady supplies the map.
 */
package app.journey4;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvolia.common.BWApplication;
import com.talvolia.datamodel.JourneyAddress;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.hach.fleet.R;
import com.mivaren.context.FleetManager;
import com.mivaren.context.Point;

import app.callbacks.BaseActivity;
import app.fleet2.ServiceFactory;
import app.fleet2.AddressLookup;
import app.ui.BaseFragment;
import app.util.TypefaceCache;
import app.journey3.AddressSearchAdapter;
import app.journey3.JourneyAddressAdapter;
import app.journey.JourneyManager;
import app.journey.FenceCollectionLookup;
import app.journey.JourneyCreationCallback;
import app.journey2.CacheType;
import app.journey2.PointType;
import app.markers.MarkerFactory;
import androidx.core.content.ContextCompat;
import java.util.ArrayList;

/**
 * Implements OnMapReadyCallback so that getMapAsync(this) in setupView delivers the map to
 * onMapReady.
 */
public final class AddJourneyFragment extends BaseFragment implements OnMapReadyCallback {

  static public final int UNSET_INT = 0;

  /**
   * Set from the permission check in setupView and again from the permission result;
   * updateMyLocation branches on it.
   */
  public boolean hasLocationPermission;
  /**
   * Null when permission is missing, the fetch failed or there was no last fix; searchPlaces uses
   * it to offer a current-location entry and to bias predictions.
   */
  public Location lastLocation;

  /**
   * Main-looper handler that runs the delayed search runnables; onDestroy sets it to null.
   */
  public Handler uiHandler;

  /**
   * Row of the directions list that a search result is written into; -1 means no row is chosen.
   */
  public int selectedSearchIndex;

  public LinearLayout searchLayout;

  public EditText searchEditText;
  /**
   * pendingSearch is the scheduled search not yet run, and lastQuery is the latest text, so a
   * runnable that fires after newer input can tell that it is stale.
   */
  public Runnable pendingSearch;
  public String lastQuery;

  public RecyclerView searchResultsList;

  /**
   * Raw list of JourneyAddress rows that drawRoute reads; reorders and selections replace it with
   * a new list rather than editing it.
   */
  public ArrayList addresses = new ArrayList();
  public RecyclerView directionsList;

  public RelativeLayout saveLayout;
  public TextView saveDistanceView;
  public TextView saveDurationView;
  public ProgressBar saveProgress;
  public Button saveButton;

  public GoogleMap googleMap;

  // Google API's components
  public PlacesClient placesClient;
  /**
   * Passed as the session token of every autocomplete request built in searchPlaces.
   */
  public AutocompleteSessionToken sessionToken;
  public FusedLocationProviderClient locationClient;

  // Route Data
  public final RouteState routeState = new RouteState();

  @SuppressLint("MissingPermission")
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    // 1203 is the request code used by requestPermissions in setupView.
    if (requestCode == 1203) {

      // An empty grantResults array, as happens when the request is interrupted, counts as denied.
      hasLocationPermission = (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);

      // Turns traffic, compass and location fetching on or off to match the new answer.
      updateMyLocation();
    }
  }

  public String currentAddress;

  public int jobId;
  public StyleSpan boldSpan;

  /**
   * Route result shared between the directions handler and the save button; requestId is volatile
   * and pre-incremented in drawRoute, so each directions request carries a distinct id.
   */
  public static final class RouteState {
    public volatile long requestId = 0;

    /**
     * SaveClickListener acts only when both lists are non-empty.
     */
    public final ArrayList points = new ArrayList();
    public final ArrayList routeLegs = new ArrayList();

    public long duration;
    public double distance;
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {

    this.googleMap = googleMap;
    this.googleMap.getUiSettings().setRotateGesturesEnabled(true);

    this.googleMap.setIndoorEnabled(false);

    this.googleMap.setBuildingsEnabled(false);

    // Any earlier updateMyLocation call returned early on a null map, so it is repeated once the
    // map exists.
    updateMyLocation();
  }

  public MapView mapView;

  /**
   * Last bounds the camera was animated to, kept so an unchanged route does not animate again.
   */
  public LatLngBounds routeBounds;

  /**
   * Redraws markers from addresses, requests directions when at least two rows have coordinates,
   * and fits the camera with padding.
   */
  public void drawRoute() {

    if (googleMap == null || getContext() == null) return;

    // Route data is reset before the map is cleared, so old totals, points and legs never outlive
    // the markers and lines they belong to.
    routeState.duration = 0;
    routeState.distance = 0f;

    routeState.points.clear();
    routeState.routeLegs.clear();

    googleMap.clear();

    boolean areLocationsValid = false;
    // Extremes start inverted, so the first valid point sets both min and max.
    double minLat = 90, minLng = 180, maxLat = -90, maxLng = -180;

    ArrayList waypoints = new ArrayList();
    for (int i = 0, total = addresses.size(); i < total; ++i) {

      JourneyAddress ja = (JourneyAddress) addresses.get(i);

      // Rows without coordinates are skipped but still count in i, so markers follow list
      // positions: for rows [A, empty, C] the markers are numbered 1 and 3.
      if (ja.getCoordinates() == null)
        continue;

      areLocationsValid = true;
      double lat = ja.getCoordinates().latitude, lng = ja.getCoordinates().longitude;

      waypoints.add(new Pair(lat, lng));

      if (lat < minLat) minLat = lat;
      if (lng < minLng) minLng = lng;

      if (lat > maxLat) maxLat = lat;
      if (lng > maxLng) maxLng = lng;

      // Marker type comes from position, not validity: row 0 is the start, the last row is the
      // end, and everything between is a stop, so an empty last row leaves no end marker.
      googleMap.addMarker(MarkerFactory.create(getContext(), new LatLng(lat, lng), i + 1, (i == 0) ? PointType.__step_start__ : ((i == total - 1) ? PointType.__step_end__ : PointType.__step_stop__)));
    }

    // With no coordinates at all the map stays cleared and the camera is left where it is.
    if (!areLocationsValid)
      return;

    if (waypoints.size() > 1) {

      // The new id is handed to DirectionsHandler, and setSavingState(true) shows the progress
      // spinner while the request runs.
      long requestId = ++routeState.requestId;

      setSavingState(true);

      FleetManager.GetDirections(waypoints, new DirectionsHandler(this, requestId));
    }

    // Latitude padding is half the span and longitude padding a tenth, each at least 0.2 degrees;
    // a 0.6-degree latitude span gets 0.3, and a single point gets a 0.4 by 0.4 degree box.
    double latOffset = Math.max(0.2, (maxLat - minLat) * 0.5);
    double lngOffset = Math.max(0.2, (maxLng - minLng) * 0.1);

    LatLng southWest = new LatLng(minLat - latOffset, minLng - lngOffset);
    LatLng northEast = new LatLng(maxLat + latOffset, maxLng + lngOffset);

    LatLngBounds.Builder builder = new LatLngBounds.Builder();
    builder.include(northEast);
    builder.include(southWest);

    LatLngBounds routeBounds = builder.build();
    // Identical bounds mean the same points as last time, so the camera animation is skipped.
    if (routeBounds.equals(this.routeBounds))
      return;

    this.routeBounds = routeBounds;

    CameraUpdate update = CameraUpdateFactory.newLatLngBounds(routeBounds, 0);

    FitCameraCallback fitCallback = new FitCameraCallback(this, addresses.size());
    googleMap.animateCamera(update, fitCallback);
  }

  /**
   * Sizes the directions list to show up to four rows: with density 2, 8 px top and bottom padding
   * and 6 rows, the height is 4 × 2 × 46 + 16 = 384 px.
   */
  public void animateDirectionsHeight(int numItems, long duration) {

    float density = getResources().getDisplayMetrics().density;

    // Each item is 46dp high, at most 4 items are shown
    final int size = (int) (Math.min(numItems, 4) * density * 46 + directionsList.getPaddingBottom() + directionsList.getPaddingTop());

    // A zero duration sets the height at once, as setupView does before any animation can be seen.
    if (duration > 0) {

      // Animates from the current layout height, so repeated calls continue from wherever the last
      // one left off.
      ValueAnimator animator = ValueAnimator.ofInt(directionsList.getLayoutParams().height, size);
      animator.setDuration(duration);
      animator.addUpdateListener(
        new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {

            int val = (Integer) animation.getAnimatedValue();

            ViewGroup.LayoutParams layoutParams = directionsList.getLayoutParams();
            layoutParams.height = val;

            directionsList.setLayoutParams(layoutParams);
          }
        });

      animator.start();
    } else {

      ViewGroup.LayoutParams layoutParams = directionsList.getLayoutParams();
      layoutParams.height = size;

      directionsList.setLayoutParams(layoutParams);
    }
  }

  /**
   * Every call cancels the previously scheduled search and posts a new one 100 ms later; fast
   * typing therefore sends only the last text, and the runnable also checks lastQuery before
   * sending.
   */
  public void searchPlaces(final String query) {

    lastQuery = query;

    if (pendingSearch != null) {

      uiHandler.removeCallbacks(pendingSearch);

      pendingSearch = null;
    }

    AddressSearchAdapter adapter = (AddressSearchAdapter) searchResultsList.getAdapter();
    // Without an adapter the earlier pending search is still cancelled, but nothing new is
    // scheduled.
    if (adapter == null)
      return;

    ArrayList newAddresses = new ArrayList();
    // An empty query with a known location shows a single current-location entry and sends no
    // request; an empty query without a location goes to the else branch and is sent.
    if (query.isEmpty() && lastLocation != null) {

      newAddresses.add(new JourneyAddress(JourneyAddress.Type.__currentLocation__));

    } else {

      pendingSearch = new Runnable() {

        @Override
        public void run() {

          if (query.equals(lastQuery)) {

            FindAutocompletePredictionsRequest.Builder b = FindAutocompletePredictionsRequest.builder()
                .setSessionToken(sessionToken)
                .setQuery(query);

            if (lastLocation != null) {

              double lat = lastLocation.getLatitude();
              double lng = lastLocation.getLongitude();

              // Predictions are biased to a box 0.2 degrees on each side of the last location, and
              // the origin is set to that location.
              RectangularBounds bounds = RectangularBounds.newInstance(
                  new LatLng(lat - 0.2, lng - 0.2),
                  new LatLng(lat + 0.2, lng + 0.2));

              b.setOrigin(new LatLng(lat, lng));
              b.setLocationBias(bounds);
            }

            placesClient.findAutocompletePredictions(b.build())
                .addOnSuccessListener(new PredictionSuccessListener(AddJourneyFragment.this, query))
                .addOnFailureListener(new PredictionFailureListener(AddJourneyFragment.this, query));
          }

          // Cleared after running, so the next call has nothing to remove.
          pendingSearch = null;
        }
      };

      uiHandler.postDelayed(pendingSearch, 100);
    }

    // For a non-empty query this list is empty, so earlier results disappear as soon as typing
    // starts.
    adapter.submitList(newAddresses);
  }

  /**
   * Resets the chosen row, hides the keyboard, collapses the search panel over 150 ms through
   * SearchCollapseListener and empties the results; setupView calls it last to set the starting
   * state.
   */
  @SuppressWarnings("RestrictedApi")
  public void clearSearch() {

    selectedSearchIndex = -1;

    Activity a = getActivity();
    if (a instanceof BaseActivity) {
      ((BaseActivity) a).hideKeyboard();
    }

    searchLayout.setAlpha(1f);

    ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
    animator.setDuration(150);

    animator.addUpdateListener(new SearchCollapseListener(this));
    animator.start();

    AddressSearchAdapter adapter = (AddressSearchAdapter) searchResultsList.getAdapter();
    if (adapter == null)
      return;

    adapter.submitList(new ArrayList());
  }

  /**
   * Both directions hide distance, duration and the save button and show the progress bar; saving
   * slides the bar in from its own height to translation 0, and not saving slides it back out.
   */
  public void setSavingState(boolean saving) {

    saveDistanceView.setVisibility(View.GONE);
    saveDurationView.setVisibility(View.GONE);
    saveButton.setVisibility(View.GONE);

    saveProgress.setVisibility(View.VISIBLE);

    final float height = saveLayout.getLayoutParams().height;

    final float diff = saveLayout.getTranslationY();
    // Returns when the bar is already at its target; the hidden case compares truncated ints, so
    // fractional translations are matched by their whole pixels.
    if (saving && diff == 0 || (!saving && (int) diff == (int) height))
      return;

    // The animation starts from the far end, not from the current translation.
    ValueAnimator animator = ValueAnimator.ofFloat(saving ? height : 0, saving ? 0 : height);
    animator.setDuration(1000);

    animator.addUpdateListener(
        new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {

            float val = (Float) animation.getAnimatedValue();

            saveLayout.setTranslationY(val);
          }
        });

    animator.start();
  }

  /**
   * With permission, turns on traffic and compass, fetches the last known location,
   * reverse-geocodes it into currentAddress and centres the camera on it; without permission it
   * clears lastLocation and turns both features off.
   */
  @SuppressLint("MissingPermission")
  public void updateMyLocation() {

    if (googleMap == null)
      return;

    try {

      if (hasLocationPermission) {

        googleMap.setTrafficEnabled(true);

        googleMap.getUiSettings().setCompassEnabled(true);

        locationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {

          @Override
          public void onComplete(Task<Location> task) {

            // A successful task can still return null when the provider has no last fix, so the
            // next branch checks both.
            lastLocation = task.isSuccessful() ? task.getResult() : null;

            if (task.isSuccessful() && lastLocation != null) {

              // currentAddress stays at its previous value, possibly null, until this lookup
              // succeeds; the current-location selection copies whatever it holds at that moment.
              AddressLookup.lookupAddress(getActivity(), new Point(lastLocation.getLatitude(), lastLocation.getLongitude()), new AddressLookup.AddressResultListener() {
                @Override
                public void onFailure() {
                }

                @Override
                public void onResult(String addressName) {
                  currentAddress = addressName;
                }
              });

              GoogleMap map = googleMap;
              LatLng position = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());

              map.moveCamera(CameraUpdateFactory.newLatLng(position));
            } else if (task.getException() != null) {

              task.getException().toString();
            }
          }
        });

      } else {

        lastLocation = null;

        googleMap.setTrafficEnabled(false);

        googleMap.getUiSettings().setCompassEnabled(false);
      }

    } catch (SecurityException e) {
      // A SecurityException, thrown if permission is withdrawn after the check, leaves the map
      // settings as they were.
      e.getMessage();
    }
  }

  /**
   * Order matters: clients, the handler and the map are set up before the listeners that use them,
   * and the lists and callbacks before clearSearch sets the initial state.
   */
  @Override
  public void setupView(ServiceFactory serviceFactory, View view) {

    Context context = getContext();
    if (context == null)
      return;

    // jobId is -1 when there are no arguments or no JobId key.
    this.jobId = getArguments() == null ? -1 : getArguments().getInt("JobId", -1);

    boldSpan = new StyleSpan(Typeface.BOLD);

    context = getContext();
    if (context != null) {

      if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

        hasLocationPermission = false;

        // The answer arrives in onRequestPermissionsResult under code 1203.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1203);
      } else {

        hasLocationPermission = true;
      }
    }

    Places.initializeWithNewPlacesApiEnabled((BWApplication) getActivity().getApplication(), getString(R.string.google_maps_key));

    placesClient = Places.createClient((BWApplication) getActivity().getApplication());

    locationClient = LocationServices.getFusedLocationProviderClient(getContext());

    uiHandler = new Handler(Looper.getMainLooper());

    // Get fonts
    Typeface bold = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Bold.ttf");
    Typeface regular = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");

    mapView = view.findViewById(R.id.mapView);

    // No saved state is passed; the remaining map lifecycle calls are forwarded in onResume,
    // onPause, onLowMemory and onDestroy.
    mapView.onCreate(null);
    mapView.getMapAsync(this);

    selectedSearchIndex = -1;

    searchLayout = view.findViewById(R.id.layout_search);

    searchEditText = view.findViewById(R.id.edit_text_search);
    // Enter only hides the keyboard and consumes the key; searching is driven by the text watcher.
    searchEditText.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {

        // If the event is a key-down event on the "enter" button
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {

          Activity a = getActivity();
          if (a instanceof BaseActivity) {
            ((BaseActivity) a).hideKeyboard();
          }

          return true;
        }

        return false;
      }
    });

    searchEditText.addTextChangedListener(new TextWatcher() {

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {

        String text = s.toString();

        // Each edit, including programmatic ones, goes through the debounced searchPlaces.
        searchPlaces(text);
      }
    });

    Button cancelButton = view.findViewById(R.id.button_cancel_search);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        clearSearch();
      }
    });

    searchResultsList = view.findViewById(R.id.recycler_view_search);
    searchResultsList.setLayoutManager(new LinearLayoutManager(getActivity()));

    AddressSearchAdapter searchAdapter = new AddressSearchAdapter();
    searchResultsList.setAdapter(searchAdapter);
    searchResultsList.setHasFixedSize(true);

    // Empty start and destination entries
    addresses = new ArrayList();
    addresses.add(new JourneyAddress());
    addresses.add(new JourneyAddress());

    directionsList = view.findViewById(R.id.recycler_view_direction);
    directionsList.setLayoutManager(new LinearLayoutManager(getActivity()));
    // Height is set straight away for the two starting rows, before the adapter is attached.
    animateDirectionsHeight(addresses.size(), 0);

    final JourneyAddressAdapter notesAdapter = new JourneyAddressAdapter();
    directionsList.setAdapter(notesAdapter);
    directionsList.setHasFixedSize(true);

    // The custom animator resizes the list whenever rows are added or removed.
    directionsList.setItemAnimator(new JourneyItemAnimator());

    // Update the contents of the view's backing data set
    notesAdapter.submitList(addresses);

    // Touch handling for the direction entries
    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(
        new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT) {

          @Override
          public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

            int sourcePos = viewHolder.getAdapterPosition();
            int targetPos = target.getAdapterPosition();

            // Row 0, the start, never moves, and no row can be dropped onto it.
            if (sourcePos == 0 || targetPos == 0) return false;

            if (notesAdapter.getCurrentList() != null) {

              JourneyAddress sourceNote = notesAdapter.getCurrentList().get(sourcePos);

              if (sourceNote != null) {

                // The swap is made in a copy; addresses is replaced and the route redrawn before
                // the adapter receives the new list.
                ArrayList<JourneyAddress> current = new ArrayList<>(notesAdapter.getCurrentList());
                JourneyAddress temp = current.get(sourcePos);
                current.set(sourcePos, current.get(targetPos));
                current.set(targetPos, temp);

                addresses = current;

                drawRoute();

                notesAdapter.submitList(current);
              }
            }

            // Returns true even when the list or the source row is null.
            return true;
          }

          @Override
          public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // As with the clear button, only the stops between the start and the end are removed.
            int index = viewHolder.getAdapterPosition();
            // With four rows only indices 1 and 2 can be swiped; with two rows none can.
            return (index > 0 && index < addresses.size() - 1) ? super.getSwipeDirs(recyclerView, viewHolder) : 0;
          }

          @Override
          public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // The row's clear button removes the stop, renumbers the rows below and redraws the route.
            ((JourneyAddressAdapter.JourneyAddressViewHolder) viewHolder).endButton.performClick();
          }

          @Override
          public boolean isLongPressDragEnabled() {
            // Drags are not started by long press; the helper is passed to AddressEditCallback
            // below.
            return false;
          }
        });

    itemTouchHelper.attachToRecyclerView(directionsList);

    notesAdapter.listener = new AddressEditCallback(this, itemTouchHelper) {

      @Override
      public void onEditFinished() {

        // Submitting a fresh copy makes the adapter compare against a new list object before
        // selection mode ends.
        if (notesAdapter.getCurrentList() != null) {
          ArrayList editedAddresses = new ArrayList(notesAdapter.getCurrentList());
          notesAdapter.submitList(editedAddresses);
        }

        notesAdapter.setSelectedNotesMode(false);
      }

      @Override
      public void onEditStarted() {
      }
    };

    searchAdapter.listener = new AddressSelectCallback(this, notesAdapter) {
      @Override
      public void onItemSelected(JourneyAddress address) {

        // When the panel sits at translation 0 and text is present, the chosen result is written
        // into the adapter's existing row object in place and the search is closed.
        if ((searchLayout.getTranslationY() == 0) && !searchEditText.getText().toString().isEmpty()) {

          JourneyAddress dst = ((JourneyAddressAdapter) directionsList.getAdapter()).getCurrentList().get(selectedSearchIndex);
          if (dst != null) {
            dst.setCoordinates(address.getCoordinates());
            dst.setAddressLine1(address.getAddressLine1());

            clearSearch();
          }
        } else {

          // Otherwise only the current-location entry, which has no coordinates, is handled, and
          // only when a location is known.
          if (address.getCoordinates() == null) {

            if (address.getType() == JourneyAddress.Type.__currentLocation__) {

              if (lastLocation != null) {

                // Get list to modify
                ArrayList currentAddresses = new ArrayList(((JourneyAddressAdapter) directionsList.getAdapter()).getCurrentList());

                // Update destination address
                JourneyAddress destination = (JourneyAddress) currentAddresses.get(selectedSearchIndex);

                // The address line is whatever the reverse lookup has stored so far.
                destination.setAddressLine1(currentAddress);
                destination.setCoordinates(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));

                addresses = currentAddresses;

                drawRoute();

                // Update the contents of the view's backing data set
                ((JourneyAddressAdapter) directionsList.getAdapter()).submitList(currentAddresses);
              }
            }
          }
        }
      }
    };

    saveLayout = view.findViewById(R.id.layout_save);

    saveDistanceView = view.findViewById(R.id.text_view_save_distance);
    saveDistanceView.setTypeface(bold);

    saveDurationView = view.findViewById(R.id.text_view_save_duration);
    saveDurationView.setTypeface(regular);

    saveProgress = view.findViewById(R.id.progress_save);

    saveButton = view.findViewById(R.id.button_save);
    // The context captured at setup is what JourneyManager.getInstance receives when saving.
    saveButton.setOnClickListener(new SaveClickListener(this, context));

    clearSearch();
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_add_journey;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override
  public void onDestroy() {

    mapView.onDestroy();

    // Set to null so that no code posts to the handler after destruction.
    uiHandler = null;

    super.onDestroy();
  }

  @Override
  public void onLowMemory() {
    mapView.onLowMemory();
    super.onLowMemory();
  }

  @Override
  public void onPause() {

    mapView.onPause();
    super.onPause();
  }

  @Override
  public void onResume() {

    super.onResume();
    mapView.onResume();
  }

  /**
   * Resizes the directions list for 200 ms as an add starts or after a remove finishes, using the
   * size of addresses at that moment.
   */
  public final class JourneyItemAnimator extends DefaultItemAnimator {

    @Override
    public void onRemoveFinished(RecyclerView.ViewHolder item) {
      super.onRemoveFinished(item);
      animateDirectionsHeight(addresses.size(), 200);
    }

    @Override
    public void onRemoveStarting(RecyclerView.ViewHolder item) {
      super.onRemoveStarting(item);
    }

    @Override
    public void onAddFinished(RecyclerView.ViewHolder item) {
      super.onAddFinished(item);
    }

    @Override
    public void onAddStarting(RecyclerView.ViewHolder item) {
      super.onAddStarting(item);
      animateDirectionsHeight(addresses.size(), 200);
    }
  }

  /**
   * Holds only the fragment and touch helper; the edit behaviour is supplied by the anonymous
   * subclass in setupView.
   */
  public abstract static class AddressEditCallback implements JourneyAddressAdapter.AddressEditListener {
    public final AddJourneyFragment fragment;
    public final ItemTouchHelper itemTouchHelper;

    public AddressEditCallback(AddJourneyFragment fragment, ItemTouchHelper itemTouchHelper) {
      this.fragment = fragment;
      this.itemTouchHelper = itemTouchHelper;
    }
  }

  /**
   * Holds only the fragment and the directions adapter; the selection behaviour is supplied by the
   * anonymous subclass in setupView.
   */
  public abstract static class AddressSelectCallback implements AddressSearchAdapter.AddressSelectListener {
    public final AddJourneyFragment fragment;
    public final JourneyAddressAdapter journeyAdapter;

    public AddressSelectCallback(AddJourneyFragment fragment, JourneyAddressAdapter journeyAdapter) {
      this.fragment = fragment;
      this.journeyAdapter = journeyAdapter;
    }
  }

  public static final class SaveClickListener implements View.OnClickListener {
    public final Context context;
    public final AddJourneyFragment fragment;

    public SaveClickListener(AddJourneyFragment fragment, Context context) {
      this.fragment = fragment;
      this.context = context;
    }

    @Override
    public void onClick(View v) {

      // Nothing happens until a directions result has filled both points and legs.
      if (!fragment.routeState.points.isEmpty() && !fragment.routeState.routeLegs.isEmpty()) {

        fragment.showDialog();

        RouteState state = fragment.routeState;

        JourneyManager manager = JourneyManager.getInstance(context);
        Context fragmentContext = fragment.getContext();
        // -1 when the fragment was opened without a JobId argument.
        Integer jobId = fragment.jobId;
        SaveResultCallback callback = new SaveResultCallback(this);

        // With a known collection id the journey is created at once from the stored distance,
        // duration, legs and points.
        if (manager.collectionId != null) {

          manager.createJourney(
            fragmentContext,
            jobId,

            state.distance,
            state.duration,

            state.routeLegs,
            state.points,
            CacheType.__single_cache__,
            callback);
        } else {

          // Geofence collections are loaded first, the journey is created afterwards
          JourneyCreationCallback pendingRequest = new JourneyCreationCallback(
            manager,
            fragmentContext,
            jobId,

            state.distance,
            state.duration,

            state.routeLegs,
            state.points,
            CacheType.__single_cache__,
            callback);

          FleetManager.GetGeoFenceCollections(1, 10, new FenceCollectionLookup(manager, fragmentContext, pendingRequest));
        }
      }
    }

    /**
     * Its fragment field holds the SaveClickListener, whose own fragment field reaches the screen.
     */
    public static final class SaveResultCallback implements JourneyManager.JourneyListener {
      public final SaveClickListener fragment;

      public SaveResultCallback(SaveClickListener fragment) {
        this.fragment = fragment;
      }

      @Override
      public void onResult(boolean success) {

        // The outcome is handed to SaveFinishedTask through runOnUiThread, so it runs on the UI
        // thread.
        fragment.fragment.runOnUiThread(new SaveFinishedTask(this, success));
      }
    }
  }
}
