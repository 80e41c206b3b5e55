/*
 * Stores the count from an undone-jobs query in the owner's lastUpdate, then sends a
 * JOB_UNDONE_UPDATE broadcast so receivers can re-read it.
 */
package app.fleet2;

import android.content.Intent;

import com.mivaren.context.QueryHandlerCount;

public final class JobUndoneUpdateHandler implements QueryHandlerCount {
    public final JobListManager owner;

    public JobUndoneUpdateHandler(JobListManager owner) {
        this.owner = owner;
    }

    @Override
    public void Result(int result) {
        owner.lastUpdate = result;
        Intent intent = new Intent("com.talvolia.broadcast.JOB_UNDONE_UPDATE");
        owner.broadcaster.sendBroadcast(intent);
    }

    /**
     * On failure lastUpdate keeps its old value and nothing is broadcast.
     */
    @Override
    public void OnFail(int nError, String strError) {}
}
