/*
 * Receives the asynchronous result of a location query started by LomaActivity.queryLocations and
 * applies it to that activity. On success it merges each returned Location into the activity's
 * list and redraws; the list is cleared first when refresh is set. On failure it logs the date
 * range and error code, redraws and shows an alert. On both paths, a non-null callback queues a
 * LomaRefreshTask on the activity's UI thread.
 */
package com.talvolia.debug.loma;

import com.mivaren.context.Diag;
import com.mivaren.context.Location;
import com.mivaren.context.QueryHandler;

import app.loma.LomaRefreshTask;

import java.util.ArrayList;
import java.util.Date;

public final class LocationQueryHandler implements QueryHandler
{
	public final LomaActivity activity;
	public final boolean refresh;
	/**
	 * Declared as the listener interface but cast to LomaLoadCallback at each use. The constructor
	 * only accepts that class, so the cast matches.
	 */
	public final LomaActivity.LomaLoadListener callback;
	public final Date startDate;
	public final Date endDate;

	public LocationQueryHandler(final LomaActivity l, final boolean clear,
									   final LomaLoadCallback e, final Date start, final Date end)
	{
		this.activity = l;
		this.refresh = clear;
		this.callback = e;
		this.startDate = start;
		this.endDate = end;
	}

	@SuppressWarnings("unchecked")
    @Override
    public void Result(final Object obj)
	{
        // The query delivers an untyped object that is cast to a list of Location; that cast is
        // why the unchecked warning is suppressed.
        final ArrayList<Location> list = (ArrayList<Location>) obj;
		Diag.d(LomaActivity.TAG, "Got " + list.size() + " locations");
		// onDestroy sets locations to null. A result that arrives after that is dropped without a
		// redraw and without running the callback.
		if (null == activity.locations)
			return;
		if (refresh)
			activity.locations.clear();
		for (Location l : list)
			LomaActivity.insertLocation(activity, l);
		activity.refreshList();

		if (null != callback)
		{
			final LomaRefreshTask task = new LomaRefreshTask((LomaLoadCallback) callback);
			((LomaLoadCallback) callback).activity.runOnUiThreadIfCreated(task);
		}
	}

	@Override
	public void OnFail(final int error, final String errorMsg)
	{
		final String message = "Failed to query locations from " + startDate.toString()
				+ " to " + endDate.toString() + " : " + error;
		Diag.e(LomaActivity.TAG, message);
		activity.refreshList();

		if (null != callback)
		{
			final LomaRefreshTask task = new LomaRefreshTask((LomaLoadCallback) callback);
			((LomaLoadCallback) callback).activity.runOnUiThreadIfCreated(task);
		}

		// The alert is built inside a runnable handed to the UI thread, because dialogs have to be
		// shown from the main thread.
		activity.runOnUiThreadIfCreated(new Runnable() {
                    @Override
                    public void run() {
                        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                        builder.setMessage(message);
                        builder.setPositiveButton("OK", null);
                        builder.show();
                    }
                });
	}
}
