/*
 * Runnable that runs one of two engine callbacks later: kind 0 runs EngineBuildCallback's success
 * callbacks with a Context and CompletionListener, and any other kind passes an init state and
 * String to EngineManager.
 */
package com.mivaren.context;

import android.content.Context;

public final class EngineDispatchTask implements Runnable
{
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;

    public EngineDispatchTask(int kind, Object firstArg, Object secondArg)
    {
        this.kind = kind;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public void run()
    {
        switch (this.kind)
        {
           case 0:
              {
                 EngineBuildCallback.runSuccessCallbacks((Context)firstArg, (CompletionListener)secondArg);
                 break;
              }
           // Every non-zero kind lands here, and both arguments are cast on use, so mismatched
           // argument types throw ClassCastException only when run executes.
           default:
              {
                 EngineManager.deliverEngineInit((EngineInitResult.State)firstArg, (String)secondArg);
                 break;
              }
        }
    }
}
