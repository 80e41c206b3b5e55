/*
 * Builds one selectable tile for a vehicle class. The type, a subtitle and an initial selected
 * flag come from the fragment arguments, and onCreateView fills a title plus three example labels,
 * each getting a text and a top icon chosen by type. The labels share one ColorStateList, so
 * select and deselect recolor text and icons by toggling the selected state; they also show or
 * hide the check icon and write the flag back into the arguments. Taps go to the host, which
 * onAttach requires to implement VehicleClassListener, unless the client config disables editing.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.fleet2.ServiceFactory;
import app.fleet2.SigninService;
import app.fleet2.ThemeStyler;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import app.util.TypefaceCache;

import com.talvolia.datamodel.BWClientConfig;
import com.talvolia.datamodel.BWVehicleClass;
import com.hach.fleet.R;

public final class VehicleClassFragment extends Fragment {

    /**
     * Argument keys: KeyType holds the enum ordinal, KeySubtitle the subtitle text and KeySelected
     * the selection flag. select and deselect update KeySelected, so a rebuilt view restores the
     * last choice.
     */
    private static final String KeyType = "KeyType";
    private static final String KeySubtitle = "KeySubtitle";
    private static final String KeySelected = "KeySelected";

    /**
     * View references are assigned in onCreateView and stay null before it, so select and deselect
     * must not be called until the view exists.
     */
    public ImageButton checkIcon;
    public TextView primaryLabel;
    public TextView secondaryLabel;
    public TextView tertiaryLabel;

    /**
     * Read from the arguments; without arguments it stays null, and switching on a null enum below
     * throws.
     */
    public BWVehicleClass.Type vehicleType;
    /**
     * Assigned in onAttach, which runs before onCreateView, so it is set before any tap can reach
     * the click handler.
     */
    public VehicleClassListener listener;

    /**
     * Reads the arguments, wires the tap handler, styles the views, fills title and labels by type
     * through parallel switches, then applies the saved selection.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final Bundle args = this.getArguments();
        String subtitle = null;
        boolean selected = false;

        if (args != null) {
            // The type travels as an ordinal, and a missing key falls back to any's ordinal; an
            // ordinal past the last constant throws ArrayIndexOutOfBoundsException.
            this.vehicleType = BWVehicleClass.Type.values()[args.getInt(KeyType, BWVehicleClass.Type.any.ordinal())];
            subtitle = args.getString(KeySubtitle);
            // A missing flag reads as false, so the tile starts deselected.
            selected = args.getBoolean(KeySelected);
        }

        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        final View inflatedFragment = inflater.inflate(R.layout.fragment_vehicle_class, container, false);

        // Services are fetched by numeric id, and the casts assume those ids return SigninService
        // and ThemeStyler.
        final SigninService signinService = (SigninService) ServiceFactory.getInstance(this.getContext()).getService(23);
        final ThemeStyler themeStyler = (ThemeStyler) ServiceFactory.getInstance(this.getContext()).getService(29);

        final BWClientConfig clientConfig = signinService.loadClientConfig();
        // Editing defaults to allowed when no client config is loaded, so only a loaded config can
        // disable taps.
        boolean allowEdit = true;

        if(clientConfig != null) {
            allowEdit = clientConfig.allowVehicleClassEditing();
        }

        // When editing is disallowed no click listener is set, and the tile shows its state but
        // ignores taps.
        if(allowEdit) {
            // The whole tile is the tap target, and the handler reads vehicleType when the tap
            // happens.
            inflatedFragment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onVehicleClassSelected(vehicleType);
                }
            });
        }

        // Both fonts come from asset paths through TypefaceCache; bold is used for the title,
        // regular for the subtitle and labels.
        final Typeface regularFont = TypefaceCache.getTypeface(this.getActivity(), "fonts/Lato-Regular.ttf");
        final Typeface boldFont = TypefaceCache.getTypeface(this.getActivity(), "fonts/Lato-Bold.ttf");

        // Find views
        final TextView titleView = (TextView) inflatedFragment.findViewById(R.id.tv_title);
        titleView.setTypeface(boldFont);

        final TextView subtitleView = (TextView) inflatedFragment.findViewById(R.id.tv_subtitle);
        subtitleView.setTypeface(regularFont);

        // ColorStateList picks the first state set that matches, and the empty set matches every
        // state, so the selected entry must come before it.
        final int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected}, // selected
                new int[]{}, // default
        };

        // Colors pair with states by index: the theme accent when selected, middle gray otherwise.
        final int[] colors = new int[]{
                themeStyler.accentColor,
                ContextCompat.getColor(this.requireContext(), R.color.middle_gray),
        };

        final ColorStateList tintColor = new ColorStateList(states, colors);

        this.primaryLabel = (TextView) inflatedFragment.findViewById(R.id.tv_item_1);
        this.primaryLabel.setTypeface(regularFont);
        this.primaryLabel.setTextColor(tintColor);

        this.secondaryLabel = (TextView) inflatedFragment.findViewById(R.id.tv_item_2);
        this.secondaryLabel.setTypeface(regularFont);
        this.secondaryLabel.setTextColor(tintColor);

        this.tertiaryLabel = (TextView) inflatedFragment.findViewById(R.id.tv_item_3);
        this.tertiaryLabel.setTypeface(regularFont);
        this.tertiaryLabel.setTextColor(tintColor);

        // The check icon starts invisible, and select reveals it; INVISIBLE keeps its layout space
        // so the tile doesn't shift.
        this.checkIcon = (ImageButton) inflatedFragment.findViewById(R.id.iv_check);
        themeStyler.styleImageButton(this.checkIcon);
        this.checkIcon.setVisibility(View.INVISIBLE);

        // Tinting the compound drawables with the same list makes each icon change color together
        // with its label text.
        TextViewCompat.setCompoundDrawableTintList(this.primaryLabel, tintColor);
        TextViewCompat.setCompoundDrawableTintList(this.secondaryLabel, tintColor);
        TextViewCompat.setCompoundDrawableTintList(this.tertiaryLabel, tintColor);

        // The title stays empty for any Type constant not listed in this switch.
        String titleText = "";

        switch (this.vehicleType) {
            case cycle:
                titleText = this.getString(R.string.class_m);
                break;
            case class0:
                titleText = this.getString(R.string.class_0);
                break;
            case class1:
                titleText = this.getString(R.string.class_1);
                break;
            case class2:
                titleText = this.getString(R.string.class_2);
                break;
            case class3:
                titleText = this.getString(R.string.class_3);
                break;
            case class4:
                titleText = this.getString(R.string.class_4);
                break;
            case class5:
                titleText = this.getString(R.string.class_5);
                break;
            case class6:
                titleText = this.getString(R.string.class_6);
                break;
            case class7:
                titleText = this.getString(R.string.class_7);
                break;
            case class8:
                titleText = this.getString(R.string.class_8);
                break;
            case any:
                titleText = this.getString(R.string.class_any);
                break;
        }

        titleView.setText(titleText);

        // The subtitle is null when the arguments lack it.
        subtitleView.setText(subtitle);

        // Each of the three columns has a text switch and a matching drawable switch that must
        // stay in step, e.g. class4 gets BoxTruck text with the box-truck icon in the first
        // column.
        String primaryLabelText = "";

        switch (this.vehicleType) {
            case cycle:
                primaryLabelText = this.getString(R.string.Scooter);
                break;
            case class0:
                primaryLabelText = this.getString(R.string.Sedan);
                break;
            case class1:
                primaryLabelText = this.getString(R.string.SUV);
                break;
            case class2:
                primaryLabelText = this.getString(R.string.FullSizePickup);
                break;
            case class3:
                primaryLabelText = this.getString(R.string.HeavyDutyPickup);
                break;
            case class4:
                primaryLabelText = this.getString(R.string.BoxTruck);
                break;
            case class5:
                primaryLabelText = this.getString(R.string.CityDelivery);
                break;
            case class6:
                primaryLabelText = this.getString(R.string.SingleAxle);
                break;
            case class7:
                primaryLabelText = this.getString(R.string.Furniture);
                break;
            case class8:
                primaryLabelText = this.getString(R.string.DumpTruck);
                break;
            // any reuses class0's first column: Sedan text here and the sedan icon below.
            case any:
                primaryLabelText = this.getString(R.string.Sedan);
                break;
        }

        this.primaryLabel.setText(primaryLabelText);

        Drawable labelDrawable = null;

        switch (this.vehicleType) {
            case cycle:
                labelDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.vehicle_class_scooter);
                break;
            case class0:
                labelDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.vehicle_class_sedan);
                break;
            case class1:
                labelDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.vehicle_class_suv);
                break;
            case class2:
                labelDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.vehicle_class_full_size_pickup);
                break;
            case class3:
                labelDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.vehicle_class_heavy_duty_pickup);
                break;
            case class4:
                labelDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.vehicle_class_box_truck);
                break;
            case class5:
                labelDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.vehicle_class_city_delivery);
                break;
            case class6:
                labelDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.vehicle_class_single_axle);
                break;
            case class7:
                labelDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.vehicle_class_furniture);
                break;
            case class8:
                labelDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.vehicle_class_dump_truck);
                break;
            case any:
                labelDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.vehicle_class_sedan);
                break;
        }

        // The icon goes in the top slot so it sits above the label text; a null drawable leaves
        // the slot empty.
        this.primaryLabel.setCompoundDrawablesWithIntrinsicBounds(null, labelDrawable, null, null);

        String secondaryLabelText = "";

        switch (this.vehicleType) {
            case cycle:
                secondaryLabelText = this.getString(R.string.Motorcycle);
                break;
            case class0:
                secondaryLabelText = this.getString(R.string.SmallPickup);
                break;
            case class1:
                secondaryLabelText = this.getString(R.string.PickupTruck);
                break;
            case class2:
                secondaryLabelText = this.getString(R.string.StepVan);
                break;
            case class3:
                secondaryLabelText = this.getString(R.string.BoxTruck);
                break;
            // class4 and class5 both show LargeWalkIn in the second column; class5 and any share
            // it through the fall-through just below.
            case class4:
                secondaryLabelText = this.getString(R.string.LargeWalkIn);
                break;
            case class5:
            case any:
                secondaryLabelText = this.getString(R.string.LargeWalkIn);
                break;
            case class6:
                secondaryLabelText = this.getString(R.string.RackTruck);
                break;
            case class7:
                secondaryLabelText = this.getString(R.string.Refuse);
                break;
            case class8:
                secondaryLabelText = this.getString(R.string.ConcreteTruck);
                break;
        }

        this.secondaryLabel.setText(secondaryLabelText);

        Drawable secondaryLabelDrawable = null;

        switch (this.vehicleType) {
            case cycle:
                secondaryLabelDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.vehicle_class_motorcycle);
                break;
            case class0:
                secondaryLabelDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.vehicle_class_small_pickup);
                break;
            case class1:
                secondaryLabelDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.vehicle_class_pickup_truck);
                break;
            case class2:
                secondaryLabelDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.vehicle_class_step_van);
                break;
            case class3:
                // class3's second column reuses the box-truck icon that class4 shows in its first
                // column.
                secondaryLabelDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.vehicle_class_box_truck);
                break;
            case class4:
                secondaryLabelDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.vehicle_class_large_walk_in);
                break;
            case class5:
                secondaryLabelDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.vehicle_class_large_walk_in);
                break;
            case class6:
                secondaryLabelDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.vehicle_class_rack_truck);
                break;
            case class7:
                secondaryLabelDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.vehicle_class_refuse);
                break;
            case class8:
                secondaryLabelDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.vehicle_class_concrete_truck);
                break;
            // The any drawable repeats class5's, matching the shared LargeWalkIn text above.
            case any:
                secondaryLabelDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.vehicle_class_large_walk_in);
                break;
        }

        this.secondaryLabel.setCompoundDrawablesWithIntrinsicBounds(null, secondaryLabelDrawable, null, null);

        String tertiaryLabelText = "";

        switch (this.vehicleType) {
            case cycle:
                tertiaryLabelText = this.getString(R.string.Tricycle);
                break;
            case class0:
                tertiaryLabelText = this.getString(R.string.Minivan);
                break;
            case class1:
                tertiaryLabelText = this.getString(R.string.CargoVan);
                break;
            // class1 and class2 share the CargoVan text and icon in the third column.
            case class2:
                tertiaryLabelText = this.getString(R.string.CargoVan);
                break;
            case class3:
                tertiaryLabelText = this.getString(R.string.WalkIn);
                break;
            case class4:
                tertiaryLabelText = this.getString(R.string.CityDelivery);
                break;
            case class5:
                tertiaryLabelText = this.getString(R.string.BucketTruck);
                break;
            case class6:
                tertiaryLabelText = this.getString(R.string.BeverageTruck);
                break;
            case class7:
                tertiaryLabelText = this.getString(R.string.TruckTractor);
                break;
            case class8:
                tertiaryLabelText = this.getString(R.string.SleeperCab);
                break;
            // any reuses class8's third column, SleeperCab text with the sleeper-cab icon.
            case any:
                tertiaryLabelText = this.getString(R.string.SleeperCab);
                break;
        }

        this.tertiaryLabel.setText(tertiaryLabelText);

        Drawable tertiaryLabelDrawable = null;

        switch (this.vehicleType) {
            case cycle:
                tertiaryLabelDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.vehicle_class_tricycle);
                break;
            case class0:
                tertiaryLabelDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.vehicle_class_minivan);
                break;
            case class1:
                tertiaryLabelDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.vehicle_class_cargo_van);
                break;
            case class2:
                tertiaryLabelDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.vehicle_class_cargo_van);
                break;
            case class3:
                tertiaryLabelDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.vehicle_class_walk_in);
                break;
            case class4:
                tertiaryLabelDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.vehicle_class_city_delivery);
                break;
            case class5:
                tertiaryLabelDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.vehicle_class_bucket_truck);
                break;
            case class6:
                tertiaryLabelDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.vehicle_class_beverage_truck);
                break;
            case class7:
                tertiaryLabelDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.vehicle_class_truck_tractor);
                break;
            case class8:
                tertiaryLabelDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.vehicle_class_sleeper_cab);
                break;
            case any:
                tertiaryLabelDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.vehicle_class_sleeper_cab);
                break;
        }

        this.tertiaryLabel.setCompoundDrawablesWithIntrinsicBounds(null, tertiaryLabelDrawable, null, null);

        // Applied last because select and deselect touch the labels and check icon assigned above.
        if (selected) {
            this.select();
        } else {
            this.deselect();
        }

        return inflatedFragment;
    }

    /**
     * Captures the host as the selection listener as soon as the fragment attaches.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // A host that doesn't implement VehicleClassListener fails here, with the rethrown
        // exception carrying only the context's string form as its message.
        try {
            // The host receives the selection events
            this.listener = (VehicleClassListener) context;
        } catch (final ClassCastException castException) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString());
        }
    }

    /**
     * Setting the selected state makes the shared ColorStateList switch labels and icons to the
     * accent color, the check icon appears, and true is stored in the arguments so a rebuilt view
     * starts selected.
     */
    public void select() {
        this.primaryLabel.setSelected(true);
        this.secondaryLabel.setSelected(true);
        this.tertiaryLabel.setSelected(true);

        this.checkIcon.setVisibility(View.VISIBLE);

        if(this.getArguments() != null) {
            this.getArguments().putBoolean(KeySelected, true);
        }
    }

    /**
     * Reverses select: labels and icons fall back to middle gray, the check icon is hidden but
     * keeps its space, and false is stored in the arguments.
     */
    public void deselect() {
        this.primaryLabel.setSelected(false);
        this.secondaryLabel.setSelected(false);
        this.tertiaryLabel.setSelected(false);

        this.checkIcon.setVisibility(View.INVISIBLE);

        if(this.getArguments() != null) {
            this.getArguments().putBoolean(KeySelected, false);
        }
    }


    /**
     * The hosting context must implement this, since onAttach casts it; it receives the tile's
     * vehicleType on each tap while editing is allowed.
     */
    public interface VehicleClassListener {
        /**
         * Called in the host when this vehicle class is tapped
         */
        void onVehicleClassSelected(BWVehicleClass.Type type);
    }

}
