package app.ui;

import android.view.View;

import app.util.ErrorListener;

/**
 * Invoke the owner's drill-down handler.
 */
public final class ItemClickListener implements View.OnClickListener {
    /** The owning layout. */
    public final TeamScoreFragment owner;

    /** The position to handle. */
    public final int position;

    /**
     * Wire the listener to the row's position.
     * @param owner The owning layout.
     * @param position The position to handle.
     */
    public ItemClickListener(final TeamScoreFragment owner, final int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(final View v) {
        // The listener is read at click time, so one set or cleared later is honoured. While it is
        // null, clicks are ignored.
        ErrorListener listener = owner.listener;
        if (listener != null) {
            // Reports the row position fixed at construction.
            listener.onStatus(position);
        }
    }
}
