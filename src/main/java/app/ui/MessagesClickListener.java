/*
 * Handles a tap on the messages tab by first marking that tab selected on the host, then starting
 * the messages screen from the host's activity with false as the last argument.
 */
package app.ui;

import android.view.View;

import app.callbacks.IntentNavigator;
import app.util.NavSection;

public final class MessagesClickListener implements View.OnClickListener {
    public final TabButtonsFragment host;

    public MessagesClickListener(TabButtonsFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        NavSection navSection = NavSection.MESSAGES;
        TabButtonsFragment tabButtonsFragment = host;
        tabButtonsFragment.selectTab(navSection);
        IntentNavigator.startScreen(tabButtonsFragment.getActivity(), navSection, false);
    }
}
