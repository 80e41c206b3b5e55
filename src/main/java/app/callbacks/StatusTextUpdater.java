/*
 * Sets the status screen's header text, using the Status string when the given text is empty.
 */
package app.callbacks;

import android.widget.TextView;

import com.talvolia.activities.StatusActivity;
import com.hach.fleet.R;

import app.ui.HeaderFragment;

/**
 * Updates the header text of the status screen, falling back to the default status title.
 */
public final class StatusTextUpdater implements Runnable {

    public final StatusActivity activity;
    public final String text;

    public StatusTextUpdater(StatusActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        StatusActivity activity = this.activity;
        HeaderFragment fragment = activity.header;
        // Nothing happens while the header fragment or its text view is missing. text must not be
        // null, because isEmpty is called on it.
        if (fragment == null) {
            return;
        }
        String str = text;
        if (str.isEmpty()) {
            str = activity.getResources().getString(R.string.Status);
        }
        TextView tv = fragment.headerText;
        if (tv != null) {
            tv.setText(str);
        }
    }
}
