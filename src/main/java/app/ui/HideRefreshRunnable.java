/*
 * Switches a JobLogsFragment to its empty state: stops the refresh spinner, hides the log list and
 * shows the empty layout, all of which touch views.
 */
package app.ui;

import android.view.View;

public final class HideRefreshRunnable implements Runnable
{

    public final JobLogsFragment owner;

    public HideRefreshRunnable(JobLogsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refreshLayout.setRefreshing(false);
        owner.recyclerView.setVisibility(View.GONE);
        owner.emptyLayout.setVisibility(View.VISIBLE);
    }
}
