/*
 * Bridges a query result to the status screen. Result casts the value to Double, wraps it with
 * this handler in an ApplyValueRunnable and posts that through the activity's
 * runOnUiThreadIfCreated. OnFail drops the error without any reaction.
 */
package app.callbacks;

import com.talvolia.activities.StatusActivity;
import com.talvolia.fragments.InfoItemFragment;
import com.mivaren.context.QueryHandler;

/**
 * Posts the numeric query result to the status activity's UI thread; failures are ignored.
 */
public final class StatusQueryHandler implements QueryHandler {

    public final StatusActivity activity;
    public final InfoItemFragment fragment;

    public StatusQueryHandler(StatusActivity statusActivity,
                              InfoItemFragment batteryFragment) {
        this.activity = statusActivity;
        this.fragment = batteryFragment;
    }

    @Override
    public void OnFail(int i, String error) {
    }

    @Override
    public void Result(Object data) {
        // The result must be a Double or null; any other type throws ClassCastException before
        // anything is posted.
        Double level = (Double) data;
        ApplyValueRunnable runnable = new ApplyValueRunnable(this, level);
        activity.runOnUiThreadIfCreated(runnable);
    }
}
