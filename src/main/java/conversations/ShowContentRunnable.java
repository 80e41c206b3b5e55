/*
 * Shows a MessageListFragment's content by making its content view visible and hiding its progress
 * view, reaching the fragment through the view-state holder.
 */
package conversations;

import android.view.View;

public final class ShowContentRunnable implements Runnable
{
    public final MessageListFragment.ViewStateHolder owner;

    public ShowContentRunnable(MessageListFragment.ViewStateHolder owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.fragment.contentView.setVisibility(View.VISIBLE);
        owner.fragment.progressView.setVisibility(View.GONE);
    }
}
