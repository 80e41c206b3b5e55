/*
 * Binds journey address search results into RecyclerView rows and turns a tapped row into an
 * update of the journey being edited. onBindViewHolder fills each row from the item's type, and
 * each SearchResultViewHolder keeps the bound JourneyAddress so its click listener, set once in
 * the constructor, reads whichever item is bound at click time. A click reaches AddJourneyFragment
 * through the listener and works on the entry at the fragment's selectedSearchIndex: a place
 * result is fetched asynchronously, while the current location is written straight into that entry
 * before the route is redrawn.
 */
package app.journey3;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.talvolia.datamodel.JourneyAddress;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.hach.fleet.R;

import app.fleet2.UnitFormatter;
import app.journey4.AddJourneyFragment;
import app.journey4.PlaceFetchFailureListener;
import app.journey4.PlaceFetchSuccessListener;
import app.common.Utils;
import app.util.SpannableUtils;
import app.util.TypefaceCache;

import java.util.ArrayList;

public final class AddressSearchAdapter extends ListAdapter {
    /**
     * Both callbacks compare only getId(), so a refreshed result with the same id but new text or
     * distance counts as unchanged and its row is not rebound by a diff.
     */
    public static final DiffUtil.ItemCallback<JourneyAddress> diffCallback = new DiffUtil.ItemCallback<JourneyAddress>() {
        @Override
        public final boolean areContentsTheSame(JourneyAddress oldItem, JourneyAddress newItem) {
            return oldItem.getId().equals(newItem.getId());
        }

        @Override
        public final boolean areItemsTheSame(JourneyAddress oldItem, JourneyAddress newItem) {
            return oldItem.getId().equals(newItem.getId());
        }
    };
    /**
     * Must be an AddJourneyFragment.AddressSelectCallback by the time rows are clicked, because
     * the click handler casts it to that type; while null, clicks do nothing.
     */
    public AddressSearchAdapter.AddressSelectListener listener;

    public AddressSearchAdapter() {
        super(diffCallback);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AddressSearchAdapter.SearchResultViewHolder viewHolder = (AddressSearchAdapter.SearchResultViewHolder)holder;
        viewHolder.address = (JourneyAddress)this.getItem(position);
        Context context = viewHolder.itemView.getContext();
        // Only ordinals 0 and 2 get content; any other type clears all four views, which matters
        // because a recycled holder would otherwise keep the text and icon of its previous item.
        switch (viewHolder.address.getType().ordinal()) {
            case 0:
                viewHolder.primaryText.setText(context.getString(R.string.Your_Location));
                viewHolder.secondaryText.setText("");
                viewHolder.distanceText.setText("");
                viewHolder.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_my_location_blue_24dp));
                break;
            case 2:
                viewHolder.primaryText.setText(viewHolder.address.getPrimaryText());
                viewHolder.secondaryText.setText(viewHolder.address.getSecondaryText());
                TextView distanceView = viewHolder.distanceText;
                CharSequence distance;
                // A distance of zero is shown as empty text rather than formatted, e.g. 0 gives ""
                // while 1500 is passed to UnitFormatter.formatDistance.
                if (viewHolder.address.getDistanceMeters() != 0) {
                    distance = UnitFormatter.formatDistance(context, viewHolder.address.getDistanceMeters());
                } else {
                    distance = "";
                }

                distanceView.setText(distance);
                viewHolder.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_location_on_black_24dp));
                break;
            default:
                viewHolder.primaryText.setText("");
                viewHolder.secondaryText.setText("");
                viewHolder.distanceText.setText("");
                viewHolder.iconView.setImageDrawable(null);
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root drops the layout parameters declared in the XML, so the row
        // gets new ones: -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_journey_address_search, (ViewGroup)null);
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        return new AddressSearchAdapter.SearchResultViewHolder(view);
    }

    public interface AddressSelectListener {
        void onItemSelected(JourneyAddress address);
    }

    public final class SearchResultViewHolder extends RecyclerView.ViewHolder {
        public JourneyAddress address;
        public final ImageView iconView;
        public final TextView distanceText;
        public final TextView primaryText;
        public final TextView secondaryText;

        public SearchResultViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (SearchResultViewHolder.this.outerAdapter().listener != null) {
                        JourneyAddress selected = SearchResultViewHolder.this.address;
                        AddJourneyFragment.AddressSelectCallback callback = (AddJourneyFragment.AddressSelectCallback)SearchResultViewHolder.this.outerAdapter().listener;
                        AddJourneyFragment fragment = callback.fragment;
                        // Nothing happens unless the fragment's selectedSearchIndex is at least 0;
                        // it must also be a valid index into fragment.addresses, since get() is
                        // called on it without a size check.
                        int index = fragment.selectedSearchIndex;
                        if (index >= 0) {
                            JourneyAddress address = (JourneyAddress)fragment.addresses.get(index);
                            if (address != null) {
                                switch (selected.getType()) {
                                    case __address__:
                                        // A place result without an extra id cannot be turned into
                                        // a fetch request, so Utils.refreshIdentity is called with
                                        // the fragment's context instead.
                                        if (SpannableUtils.isNullOrEmpty(selected.getExtraId())) {
                                            Utils.refreshIdentity(fragment.getContext());
                                        } else {
                                            // The fetch asks only for formatted address, id and
                                            // location; its outcome is handled later by
                                            // PlaceFetchSuccessListener with the tapped result or
                                            // by PlaceFetchFailureListener, so this branch neither
                                            // redraws the route nor clears the search itself.
                                            ArrayList<Place.Field> fields = new ArrayList<>();
                                            fields.add(Place.Field.FORMATTED_ADDRESS);
                                            fields.add(Place.Field.ID);
                                            fields.add(Place.Field.LOCATION);
                                            FetchPlaceRequest request = FetchPlaceRequest.builder(selected.getExtraId(), fields).build();
                                            fragment.placesClient.fetchPlace(request).addOnSuccessListener(new PlaceFetchSuccessListener(fragment, selected)).addOnFailureListener(new PlaceFetchFailureListener(fragment));
                                        }
                                        break;
                                    case __currentLocation__:
                                        // The entry at selectedSearchIndex, not the tapped result,
                                        // receives the device's last latitude and longitude and
                                        // the fragment's currentAddress text, and journeyAdapter
                                        // rebinds just that one position.
                                        if (fragment.lastLocation != null) {
                                            address.setCoordinates(new LatLng(fragment.lastLocation.getLatitude(), fragment.lastLocation.getLongitude()));
                                            address.setType(JourneyAddress.Type.__currentLocation__);
                                            address.setFullText(fragment.currentAddress);
                                            index = fragment.selectedSearchIndex;
                                            callback.journeyAdapter.notifyItemChanged(index);
                                        }

                                        // Redrawing and clearing the search run even when
                                        // lastLocation is null, leaving the entry unchanged but
                                        // still closing the search.
                                        fragment.drawRoute();
                                        fragment.clearSearch();
                                }
                            }
                        }
                    }

                }
            });
            // Views are looked up once per holder, and all three text views get the Lato-Regular
            // typeface.
            this.iconView = (ImageView)view.findViewById(R.id.image_view_icon);
            this.distanceText = (TextView)view.findViewById(R.id.text_view_distance);
            this.primaryText = (TextView)view.findViewById(R.id.text_view_primary);
            this.secondaryText = (TextView)view.findViewById(R.id.text_view_secondary);
            Typeface typeface = TypefaceCache.getTypeface(view.getContext(), "fonts/Lato-Regular.ttf");
            this.distanceText.setTypeface(typeface);
            this.primaryText.setTypeface(typeface);
            this.secondaryText.setTypeface(typeface);
        }

        final AddressSearchAdapter outerAdapter() {
            return AddressSearchAdapter.this;
        }
    }
}
