/*
 * On a failed place fetch, only Utils.refreshIdentity runs with the fragment's context. The entry,
 * the search and the route are left untouched, and the exception is not used.
 */
package app.journey4;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

import app.common.Utils;

/**
 * A place that could not be fetched leaves the entry unchanged and shows an error.
 */
public final class PlaceFetchFailureListener implements OnFailureListener {
  public final AddJourneyFragment fragment;

  public PlaceFetchFailureListener(AddJourneyFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onFailure(@NonNull Exception e) {
    Utils.refreshIdentity(fragment.getContext());
  }
}
