/*
 * Handles a paginated query made for one identity on behalf of a CommentsFragmentListener. Both
 * failure and result post a task, bound to this handler and the identity captured at construction,
 * onto the owner fragment's UI thread. The failure task and the result task are different tasks.
 */
package com.talvolia.fragments;

import app.tasks.DispatchTask;
import app.tasks2.TaskRunnable;
import app.ui.CommentsFragmentListener;

import com.talvolia.datamodel.BWHumanIdentity;
import com.mivaren.context.PaginatedQueryHandler;

import java.util.ArrayList;

public final class IdentityQueryHandler implements PaginatedQueryHandler {
    public final BWHumanIdentity identity;
    public final CommentsFragmentListener owner;

    public IdentityQueryHandler(CommentsFragmentListener commentsFragmentListener, BWHumanIdentity bWHumanIdentity) {
        this.owner = commentsFragmentListener;
        this.identity = bWHumanIdentity;
    }

    @Override
    public final void OnFail(int i, String str) {
        this.owner.fragment.runOnUiThread(new DispatchTask(7, this, this.identity));
    }

    @Override
    public final void Result(int i, int i2, int i3, Object obj) {
        ArrayList arrayList = (ArrayList) obj;
        this.owner.fragment.runOnUiThread(new TaskRunnable(12, this, this.identity));
    }
}
