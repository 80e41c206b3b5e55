/*
 * Ignores the failure when the results list has no adapter or query no longer equals
 * fragment.lastQuery. Otherwise it clears the shown results with an empty list and calls
 * refreshIdentity.
 */
package app.journey4;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

import java.util.ArrayList;

import app.common.Utils;
import app.journey3.AddressSearchAdapter;

/**
 * A failed autocomplete request for the current query leaves the results empty and shows an error.
 */
public final class PredictionFailureListener implements OnFailureListener {
  public final AddJourneyFragment fragment;
  public final String query;

  public PredictionFailureListener(AddJourneyFragment fragment, String query) {
    this.fragment = fragment;
    this.query = query;
  }

  @Override
  public void onFailure(@NonNull Exception e) {
    AddressSearchAdapter adapter = (AddressSearchAdapter) fragment.searchResultsList.getAdapter();
    if (adapter == null || !query.equals(fragment.lastQuery))
      return;

    // Submitting an empty list removes any predictions still shown from an earlier query.
    adapter.submitList(new ArrayList());
    Utils.refreshIdentity(fragment.getContext());
  }
}
