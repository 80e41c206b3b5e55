package app.ui;

import android.view.View;

public final class ClearListRunnable implements Runnable
{
    public final WeakOwnerTag holder;

    public ClearListRunnable(WeakOwnerTag holder)
    {
        this.holder = holder;
    }

    @Override
    public void run()
    {

        // The owner is held weakly. Once it has been collected, nothing is cleared. The cast
        // assumes the referent is a ChooseVehicleFragment.
        ChooseVehicleFragment owner = (ChooseVehicleFragment) holder.ownerRef.get();
        if (owner == null)
        {
            return;
        }

        owner.vehicles.clear();
        owner.listView.setVisibility(View.GONE);
        owner.placeholder.setVisibility(View.VISIBLE);
    }
}
