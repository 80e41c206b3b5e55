/*
 * Forwards a click to the handler's current listener as a progress event carrying the position
 * fixed at construction; clicks are dropped while the handler has no listener.
 */
package app.ui;

import android.view.View;

import app.util.ErrorListener;

public final class IndexClickListener implements View.OnClickListener {

    public final TeamScoreFragment handler;
    public final int position;

    public IndexClickListener(TeamScoreFragment handler, int position) {
        this.handler = handler;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        ErrorListener listener = handler.listener;
        if (listener != null) {
            listener.onProgress(position);
        }
    }
}
