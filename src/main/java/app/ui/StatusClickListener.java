/*
 * Click handler for the status tab. It marks the STATUS section as selected in the owning tab bar,
 * then starts that section's screen from the fragment's activity.
 */
package app.ui;

import android.view.View;

import app.callbacks.IntentNavigator;
import app.util.NavSection;

public final class StatusClickListener implements View.OnClickListener {
    public final TabButtonsFragment owner;

    public StatusClickListener(TabButtonsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        NavSection section = NavSection.STATUS;
        this.owner.selectTab(section);
        IntentNavigator.startScreen(this.owner.getActivity(), section, false);
    }
}
