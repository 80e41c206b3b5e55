/*
 * Click handler for the collector tab: it marks NavSection.COLLECTOR as selected in
 * TabButtonsFragment, then asks IntentNavigator to start that screen from the fragment's activity.
 */
package app.ui;

import android.view.View;

import app.callbacks.IntentNavigator;
import app.util.NavSection;

public final class CollectorTabClickListener implements View.OnClickListener {
    public final TabButtonsFragment tabsFragment;

    public CollectorTabClickListener(TabButtonsFragment tabsFragment) {
        this.tabsFragment = tabsFragment;
    }

    @Override
    public final void onClick(View v) {
        NavSection screenType = NavSection.COLLECTOR;
        tabsFragment.selectTab(screenType);
        IntentNavigator.startScreen(tabsFragment.getActivity(), screenType, false);
    }
}
