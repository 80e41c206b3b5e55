/*
 * Toggles every marker of one trip row at once, using the selected state of the row's
 * eventPhoneLayout as the shared on/off flag.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import com.google.android.gms.maps.model.Marker;

public final class SelectAllClickListener4 implements View.OnClickListener
{

    public final TripListAdapter owner;
    public final TripListAdapter.TripViewHolder holder;

    public SelectAllClickListener4(TripListAdapter owner, TripListAdapter.TripViewHolder holder)
    {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    final public void onClick( View view )
    {
        TripListAdapter.TripViewHolder holder = this.holder;
        LinearLayout captionLayout = holder.eventPhoneLayout;
        List<Marker> overlays = holder.groundOverlays;

        // With no markers the selection is left unchanged, so the layout never shows a state with
        // nothing behind it.
        if( overlays.isEmpty() )
        {
            return;
        }

        // An unselected layout becomes selected and every marker is shown; the next click hides
        // them all again.
        boolean newValue = !captionLayout.isSelected();

        captionLayout.setSelected( newValue );

        for( Marker overlay : overlays )
        {
            overlay.setVisible( newValue );
        }
    }
}
