package app.ui;

import android.view.Gravity;
import android.widget.Toast;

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
    this.fragment.runOnUiThread(() -> {
        // The item shows its stored value again, and the refusal is reported in a toast.
        if (infoItem != null) infoItem.refreshAsync();
        Toast toast = Toast.makeText(fragment.getActivity(), msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 100);
        toast.show();
    });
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
