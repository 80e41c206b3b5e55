/*
 * Supplies list rows for vehicle identities, each showing a single label text. Rows are recycled
 * through a VehicleViewHolder kept as the view's tag: a row is inflated and its holder filled
 * once, and every later reuse only rebinds the text and the vehicle reference. Each new row's root
 * layout gets a click listener built from this adapter and that row view.
 */
package app.ui;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.callbacks.BaseActivity;
import app.util.TypefaceCache;
import com.talvolia.datamodel.BWVehicleIdentity;
import com.hach.fleet.R;

import java.util.ArrayList;

/**
 * The adapter that manages the vehicle data.
 */
public final class VehicleAdapter extends ArrayAdapter<BWVehicleIdentity> {

    public final class VehicleViewHolder {
        public TextView vinView;
        public BWVehicleIdentity vehicle;
    }

    /**
     * Kept for loading the typeface, since the superclass receives only the application context.
     */
    public final BaseActivity activity;

    public VehicleAdapter(@NonNull BaseActivity activity, @NonNull ArrayList<BWVehicleIdentity> vehicles) {
        super(activity.getApplicationContext(), 0, vehicles);
        this.activity = activity;
    }

    /** The UI for a vehicle line in the list. */
    @Override
    public @NonNull View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        VehicleViewHolder viewHolder;
        BWVehicleIdentity item = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view.
        final View result;
        // Inflation, typeface setup and the click listener happen only here, when no row is
        // offered for reuse.
        if (convertView == null) {
            viewHolder = new VehicleViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.fragment_vehicle, parent, false);
            final Typeface regularTypeface = TypefaceCache.getTypeface(activity, "fonts/Lato-Regular.ttf");

            LinearLayout root = convertView.findViewById(R.id.main_linear_layout);
            root.setOnClickListener(new VehicleClickListener(this, convertView));

            viewHolder.vinView = convertView.findViewById(R.id.vin_edit_text);
            viewHolder.vinView.setTypeface(regularTypeface);

            result = convertView;
            convertView.setTag(viewHolder);
        } else {
            // A reused row was built by the branch above, so its tag is a VehicleViewHolder.
            viewHolder = (VehicleViewHolder)convertView.getTag();
            result = convertView;
        }
        // Populate data into the template view using the data object.
        if (item == null) {
            // A null item gets an empty label.
            viewHolder.vinView.setText("");
        } else {
            // Storing the item on the holder ties the recycled row to the vehicle it now shows.
            viewHolder.vehicle = item;
            viewHolder.vinView.setText(item.getLabelString(getContext()));
        }
        // Return the completed view to render on screen.
        return result;
    }
}
