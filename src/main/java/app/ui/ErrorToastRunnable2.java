/*
 * Swaps the holder fragment's loading indicator for its recycler view, then shows a long error
 * toast built from the fragment's error string.
 */
package app.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.hach.fleet.R;

public final class ErrorToastRunnable2 implements Runnable
{
    public final FilterListener holder;

    public ErrorToastRunnable2(FilterListener fragmentContentViewHolder)
    {
        holder = fragmentContentViewHolder;
    }

    @Override
    public void run()
    {
        holder.fragment.loadingIndicator.setVisibility(View.GONE);
        holder.fragment.recyclerView.setVisibility(View.VISIBLE);

        Toast toast = Toast.makeText(holder.fragment.getActivity(), holder.fragment.getText(R.string.error), Toast.LENGTH_LONG);
        // Centre gravity with a y offset of 100 moves the toast away from the exact centre.
        toast.setGravity(Gravity.CENTER, 0, 100);
        toast.show();
    }
}
