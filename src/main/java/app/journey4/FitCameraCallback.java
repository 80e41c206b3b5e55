/*
 * Passed to a camera animation. When it finishes, animateDirectionsHeight(count, 200) resizes the
 * directions list; a cancelled animation leaves the list as it was.
 */
package app.journey4;

import com.google.android.gms.maps.GoogleMap;

/**
 * Runs when the camera has moved to fit the journey's points: the directions list is sized for the
 * count entries the fit was made for.
 */
public final class FitCameraCallback implements GoogleMap.CancelableCallback {
  public final AddJourneyFragment fragment;
  /**
   * The entry count is fixed when the callback is made, not read from the fragment at finish time.
   */
  public final int count;

  public FitCameraCallback(AddJourneyFragment fragment, int count) {
    this.fragment = fragment;
    this.count = count;
  }

  @Override
  public void onFinish() {
    fragment.animateDirectionsHeight(count, 200);
  }

  @Override
  public void onCancel() {
  }
}
