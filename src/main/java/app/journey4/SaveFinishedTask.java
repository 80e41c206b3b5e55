/*
 * Reaches the fragment through callback.fragment.fragment and always dismisses the dialog. It then
 * finishes the activity only when the save succeeded and the fragment still has an activity; a
 * failure or a missing activity leads to refreshIdentity instead.
 */
package app.journey4;

import android.app.Activity;

import app.common.Utils;

/**
 * Runs on the UI thread once the journey is saved: the progress dialog closes, and the screen
 * closes on success or shows an error otherwise.
 */
public final class SaveFinishedTask implements Runnable {
  public final AddJourneyFragment.SaveClickListener.SaveResultCallback callback;
  public final boolean success;

  public SaveFinishedTask(AddJourneyFragment.SaveClickListener.SaveResultCallback callback, boolean success) {
    this.callback = callback;
    this.success = success;
  }

  @Override
  public void run() {
    AddJourneyFragment fragment = callback.fragment.fragment;
    fragment.dismissDialog();
    Activity activity = fragment.getActivity();
    if (success && activity != null) {
      activity.finish();
    } else {
      Utils.refreshIdentity(fragment.getContext());
    }
  }
}
