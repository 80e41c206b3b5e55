/*
 * Hides the holder fragment's loading indicator and shows its recycler view, the same swap
 * ErrorToastRunnable2 makes before its toast.
 */
package app.ui;

import android.view.View;

public final class ShowContentRunnable2 implements Runnable
{
    public final FilterListener holder;

    public ShowContentRunnable2(FilterListener fragmentContentViewHolder)
    {
        holder = fragmentContentViewHolder;
    }

    @Override
    public void run()
    {
        holder.fragment.loadingIndicator.setVisibility(View.GONE);
        holder.fragment.recyclerView.setVisibility(View.VISIBLE);
    }
}
