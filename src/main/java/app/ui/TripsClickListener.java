/*
 * Handles a tap on the trips tab. It selects the TRIPS tab in the tab bar, then opens the trips
 * screen from that fragment's activity, passing false to startScreen.
 */
package app.ui;

import android.view.View;

import app.callbacks.IntentNavigator;
import app.util.NavSection;

public final class TripsClickListener implements View.OnClickListener {
    public final TabButtonsFragment tabsFragment;

    public TripsClickListener(TabButtonsFragment tabsFragment) {
        this.tabsFragment = tabsFragment;
    }

    @Override
    public final void onClick(View v) {
        NavSection screenType = NavSection.TRIPS;
        tabsFragment.selectTab(screenType);
        IntentNavigator.startScreen(tabsFragment.getActivity(), screenType, false);
    }
}
