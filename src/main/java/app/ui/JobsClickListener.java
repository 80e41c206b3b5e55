/*
 * Handles a tap on the jobs tab: it marks the jobs section as selected in the tab bar, then asks
 * IntentNavigator to start the jobs screen from the fragment's activity with false as the last
 * argument.
 */
package app.ui;

import android.view.View;

import androidx.annotation.NonNull;

import app.callbacks.IntentNavigator;
import app.util.NavSection;

public final class JobsClickListener implements View.OnClickListener {

    @NonNull
    public final TabButtonsFragment fragment;

    public JobsClickListener(@NonNull TabButtonsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        NavSection section = NavSection.JOBS;
        fragment.selectTab(section);
        IntentNavigator.startScreen(fragment.getActivity(), section, false);
    }
}
