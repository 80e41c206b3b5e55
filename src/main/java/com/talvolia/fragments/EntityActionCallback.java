/*
 * Passes the result of a job action back to a SelectIdentityFragment by posting it to that
 * fragment's UI thread. A failure carries its message, and a success carries the selection
 * listener given at construction.
 */
package com.talvolia.fragments;

import app.fleet2.JobListManager;
import app.listeners.ListenerBridge;
import app.tasks.DispatchTask;
import app.tasks2.TaskRunnable;

public final class EntityActionCallback extends JobListManager.JobActionCallback {
    public final SelectIdentityFragment.SelectionListener listener;
    public final SelectIdentityFragment owner;

    public EntityActionCallback(SelectIdentityFragment selectIdentityFragment, ListenerBridge listenerBridge) {
        this.owner = selectIdentityFragment;
        this.listener = listenerBridge;
    }

    @Override
    public final void onFailure(int i, String str) {
        this.owner.runOnUiThread(new DispatchTask(15, this, str));
    }

    @Override
    public final void onSuccess2() {
        this.owner.runOnUiThread(new TaskRunnable(21, this, this.listener));
    }
}
