/*
 * Applies a new conversations list to the DiffListAdapter. It diffs the adapter's current items
 * against the new list with DiffUtil, swaps in the new list, then sends the computed changes to
 * the adapter. ConversationsObserver posts it on a main-thread handler, so the diff also runs on
 * that thread.
 */
package conversations;

import android.util.Log;

import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;

import app.chat.db.Dialog2;
import messaging.list.DiffListAdapter;

import java.util.List;

public final class UpdateListRunnable implements Runnable
{
    public final ConversationsListFragment.ConversationsObserver owner;
    public final List conversations;

    public UpdateListRunnable(ConversationsListFragment.ConversationsObserver owner, List conversations)
    {
        this.owner = owner;
        this.conversations = conversations;
    }

    @Override
    public void run()
    {
        Log.d(ConversationsListFragment.TAG, "Update");
        final DiffListAdapter adapter = owner.fragment.conversationsAdapter;
        List<Dialog2> oldItems = adapter.items;
        DiffListAdapter.DiffCallback diffCallback = adapter.diffCallback;
        diffCallback.oldItems = oldItems;
        diffCallback.newItems = conversations;
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        // The swap comes after calculateDiff, which still needs the old list, and before dispatch,
        // so the adapter returns the new items when it is notified.
        adapter.items = conversations;
        final AdapterListUpdateCallback listUpdateCallback = new AdapterListUpdateCallback(adapter);
        diffResult.dispatchUpdatesTo(listUpdateCallback);
    }
}
