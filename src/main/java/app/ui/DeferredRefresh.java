/*
 * When run, tells the profile request fragment to show its error view, so the call happens on
 * whichever thread or queue runs it.
 */
package app.ui;

import com.talvolia.fragments.ProfileRequestFragment;

public final class DeferredRefresh implements Runnable {
  public final ProfileRequestFragment fragment;

  public DeferredRefresh(ProfileRequestFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void run() {
    this.fragment.showErrorView();
  }
}
