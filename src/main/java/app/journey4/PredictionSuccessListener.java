/*
 * Maps each prediction to a PredictionAddress and submits the new list to the
 * AddressSearchAdapter. This happens only while query still equals fragment.lastQuery, so a slow
 * answer for older text cannot overwrite newer results.
 */
package app.journey4;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;

import java.util.ArrayList;

import app.journey3.AddressSearchAdapter;

/**
 * Shows the autocomplete predictions for query as search results, unless newer text was typed
 * meanwhile.
 */
public final class PredictionSuccessListener implements OnSuccessListener<FindAutocompletePredictionsResponse> {
  public final AddJourneyFragment fragment;
  public final String query;

  public PredictionSuccessListener(AddJourneyFragment fragment, String query) {
    this.fragment = fragment;
    this.query = query;
  }

  @Override
  public void onSuccess(FindAutocompletePredictionsResponse response) {
    AddressSearchAdapter adapter = (AddressSearchAdapter) fragment.searchResultsList.getAdapter();
    if (adapter == null || !query.equals(fragment.lastQuery))
      return;

    ArrayList results = new ArrayList();
    for (AutocompletePrediction p : response.getAutocompletePredictions()) {
      Integer distance = p.getDistanceMeters();
      // Only the primary text gets fragment.boldSpan, which the Places SDK applies to the matched
      // parts. The secondary and full texts stay plain, and a null distance becomes 0.
      results.add(new PredictionAddress(p.getPlaceId(), p.getPrimaryText(fragment.boldSpan), p.getSecondaryText(null),
          p.getFullText(null).toString(), distance == null ? 0 : distance));
    }
    adapter.submitList(results);
  }
}
