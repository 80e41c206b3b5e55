/*
 * Handles a tap on the score tab: it marks the score section as selected in the tab bar, then asks
 * IntentNavigator to start the score screen from the fragment's activity with false as the last
 * argument.
 */
package app.ui;

import android.view.View;

import androidx.annotation.NonNull;

import app.callbacks.IntentNavigator;
import app.util.NavSection;

public final class ScoreClickListener implements View.OnClickListener {

    @NonNull
    public final TabButtonsFragment fragment;

    public ScoreClickListener(@NonNull TabButtonsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        NavSection section = NavSection.SCORE;
        fragment.selectTab(section);
        IntentNavigator.startScreen(fragment.getActivity(), section, false);
    }
}
