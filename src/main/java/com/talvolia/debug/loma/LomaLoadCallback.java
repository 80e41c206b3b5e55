/*
 * Carries the activity whose UI thread runs the refresh task after a location query.
 */
package com.talvolia.debug.loma;

public final class LomaLoadCallback implements LomaActivity.LomaLoadListener
{
	public final LomaActivity activity;

	public LomaLoadCallback(final LomaActivity l)
	{
		this.activity = l;
	}

}
