/*
 * Handles a tap by marking the settings tab as selected in the tab fragment, then starting the
 * settings screen through IntentNavigator, passing false as its flag.
 */
package app.ui;

import android.view.View;

import app.util.NavSection;
import app.callbacks.IntentNavigator;

public final class SettingsClickListener implements View.OnClickListener
{
    public final TabButtonsFragment fragment;

    public SettingsClickListener(TabButtonsFragment f)
    {
        fragment = f;
    }

    @Override
    public void onClick(View view)
    {
        final NavSection targetSection = NavSection.SETTINGS;
        fragment.selectTab(targetSection);
        IntentNavigator.startScreen(fragment.getActivity(), targetSection, false);
    }
}
