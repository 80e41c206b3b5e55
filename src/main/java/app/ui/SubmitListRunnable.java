/*
 * Shows a loaded log list in a JobLogsFragment: hands the list to the recycler view's
 * JobLogAdapter, stops refreshing and swaps the empty layout for the list.
 */
package app.ui;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class SubmitListRunnable implements Runnable
{
    public final JobLogsFragment owner;

    public final List list;

    public SubmitListRunnable(JobLogsFragment owner, ArrayList list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public void run() {
        // A null list keeps whatever the adapter already holds, yet the list is still made
        // visible.
        if( list != null ) {
            ((JobLogAdapter) owner.recyclerView.getAdapter()).submitList(list);
        }
        owner.refreshLayout.setRefreshing(false);
        owner.recyclerView.setVisibility(View.VISIBLE);
        owner.emptyLayout.setVisibility(View.GONE);
    }

}
