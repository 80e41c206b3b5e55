/*
 * Shows five tag rows in the same order as TripTag, so a row's index equals its tag's ordinal.
 * setupView reads the starting tag from the arguments, and select marks exactly one row.
 */
package app.ui;

import android.view.View;

import com.hach.fleet.R;

import app.fleet2.ServiceFactory;

/**
 * The trip tag choices, one row each; the tapped row becomes selectedTag. The host reads
 * selectedTag when it closes.
 */
public class TripTagFragment extends BaseFragment {
    public enum TripTag {
        TAG_DRIVER,
        TAG_PASSENGER,
        TAG_PUBLIC_TRANSPORTATION,
        TAG_WATER,
        TAG_OTHER
    }

    public TripTag selectedTag = TripTag.TAG_DRIVER;
    public View[] rows;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_trip_tag;
    }

    @Override
    public final void setupView(ServiceFactory services, View view) {
        // Same order as TripTag.
        rows = new View[] {
                view.findViewById(R.id.tag_driver),
                view.findViewById(R.id.tag_passenger),
                view.findViewById(R.id.tag_public_transportation),
                view.findViewById(R.id.tag_water),
                view.findViewById(R.id.tag_other)
        };
        // The trip's current tag starts selected; a missing or unknown tag reads as DRIVER.
        String tag = getArguments() == null ? null : getArguments().getString("KeyTripTag");
        // Argument strings map to tags; for example, PUBLIC_TRANSPORT gives
        // TAG_PUBLIC_TRANSPORTATION. DRIVER needs no case because it is already the default.
        if ("PASSENGER".equals(tag)) {
            selectedTag = TripTag.TAG_PASSENGER;
        } else if ("PUBLIC_TRANSPORT".equals(tag)) {
            selectedTag = TripTag.TAG_PUBLIC_TRANSPORTATION;
        } else if ("WATER".equals(tag)) {
            selectedTag = TripTag.TAG_WATER;
        } else if ("OTHER".equals(tag)) {
            selectedTag = TripTag.TAG_OTHER;
        }
        for (int i = 0; i < rows.length; i++) {
            // Each lambda captures its own rowTag, since the changing i cannot be captured.
            final TripTag rowTag = TripTag.values()[i];
            rows[i].setOnClickListener(v -> select(rowTag));
        }
        select(selectedTag);
    }

    public final void select(TripTag tag) {
        selectedTag = tag;
        for (int i = 0; i < rows.length; i++) {
            // Selection is by ordinal: TAG_WATER has ordinal 3, so only rows[3] is selected and
            // the other four are cleared.
            rows[i].setSelected(i == tag.ordinal());
        }
    }
}
