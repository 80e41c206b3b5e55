/*
 * selectedSearchIndex, not the selected field, picks which entry in fragment.addresses is
 * overwritten in place with the place's location and formatted address. The list row is then
 * refreshed, drawRoute reruns with the new coordinates, and the search closes.
 */
package app.journey4;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.talvolia.datamodel.JourneyAddress;

/**
 * Fills the journey entry being searched for with the fetched place's address and location, then
 * redraws the route and closes the search.
 */
public final class PlaceFetchSuccessListener implements OnSuccessListener<FetchPlaceResponse> {
  public final AddJourneyFragment fragment;
  public final JourneyAddress selected;

  public PlaceFetchSuccessListener(AddJourneyFragment fragment, JourneyAddress selected) {
    this.fragment = fragment;
    this.selected = selected;
  }

  @Override
  public void onSuccess(FetchPlaceResponse response) {
    int index = fragment.selectedSearchIndex;
    // A negative index drops the response without touching the entries or the search.
    if (index < 0)
      return;

    Place place = response.getPlace();
    JourneyAddress address = (JourneyAddress) fragment.addresses.get(index);
    address.setType(JourneyAddress.Type.__address__);
    address.setCoordinates(place.getLocation());
    address.setAddressLine1(place.getFormattedAddress());
    address.setFullText(place.getFormattedAddress());

    RecyclerView.Adapter adapter = fragment.directionsList.getAdapter();
    if (adapter != null)
      adapter.notifyItemChanged(index);

    // drawRoute runs after the coordinates are set, so DirectionsHandler counts this stop among
    // the route legs.
    fragment.drawRoute();
    fragment.clearSearch();
  }
}
