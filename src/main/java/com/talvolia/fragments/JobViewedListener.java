/*
 * Completion listener whose success and failure callbacks do nothing, so the outcome is ignored.
 */
package com.talvolia.fragments;

import com.mivaren.context.CompletionListener;

public final class JobViewedListener
        implements CompletionListener
{
    public JobViewedListener()
    {
    }

    @Override
    public final void OnSuccess()
    {
    }

    @Override
    public final void OnFail(int i, String s)
    {

    }
}
