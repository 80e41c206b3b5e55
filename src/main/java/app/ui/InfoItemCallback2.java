package app.ui;

import com.talvolia.fragments.InfoItemFragment;
import com.talvolia.fragments.JobInfoFragment;

import app.fleet2.JobListManager;

public final class InfoItemCallback2 extends JobListManager.JobActionCallback {
  public final JobInfoFragment fragment;
  public final InfoItemFragment infoItem;

  public InfoItemCallback2(JobInfoFragment jobInfoFragment, InfoItemFragment infoItem) {
    this.fragment = jobInfoFragment;
    this.infoItem = infoItem;
  }

  @Override
  public final void onFailure(int id, String msg) {
    // Both outcomes are handed to fragment.runOnUiThread instead of touching infoItem directly.
    // Failure passes along msg.
    this.fragment.runOnUiThread(
        new androidx.emoji2.text.g_2(
            this, infoItem, msg, 6));
  }

  /**
   * Success refreshes infoItem through InfoItemUpdateTask.
   */
  @Override
  public final void onSuccess2() {
    this.fragment.runOnUiThread(
        // Update the info item on the UI thread.
        new InfoItemUpdateTask(infoItem, 4));
  }
}
