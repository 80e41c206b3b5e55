/*
 * Click handler for the messages tab: it marks NavSection.MESSAGES as selected in
 * TabButtonsFragment, then asks IntentNavigator to start that screen from the fragment's activity.
 */
package app.ui;

import android.view.View;

import app.callbacks.IntentNavigator;
import app.util.NavSection;

public final class MessagesTabClickListener implements View.OnClickListener {
    public final TabButtonsFragment tabsFragment;

    public MessagesTabClickListener(TabButtonsFragment tabsFragment) {
        this.tabsFragment = tabsFragment;
    }

    @Override
    public final void onClick(View v) {
        NavSection screenType = NavSection.MESSAGES;
        tabsFragment.selectTab(screenType);
        IntentNavigator.startScreen(tabsFragment.getActivity(), screenType, false);
    }
}
