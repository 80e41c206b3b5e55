/*
 * Plain holder that pairs a host activity with a fragment; both are final and set once in the
 * constructor, so one instance serves a single screen.
 */
package app.ui;

import android.app.Activity;

/**
 * The screen an info item's job update belongs to: results are posted to the host's UI thread,
 * and the fragment gives the error text and the activity for the toast (InfoItemListener).
 */
public final class InfoItemLoader {
    public final Activity host;
    public final BaseFragment fragment;

    public InfoItemLoader(Activity host, BaseFragment fragment) {
        this.host = host;
        this.fragment = fragment;
    }
}
