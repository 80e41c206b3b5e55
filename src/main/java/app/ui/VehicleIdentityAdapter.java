/*
 * Lists vehicle identities in a picker, with each row showing a bold label line and a regular
 * description line. getView recycles rows through a ViewHolder stored in the row tag. When
 * filterText is set, every case-insensitive literal match in both lines gets a yellow background.
 * Row taps go to a VehicleItemClickListener that receives this adapter and the row view, and the
 * listener to notify is held weakly.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvolia.datamodel.BWVehicleIdentity;
import com.hach.fleet.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.callbacks.BaseActivity;
import androidx.core.content.ContextCompat;
import app.util.SpannableUtils;
import app.util.TypefaceCache;

public final class VehicleIdentityAdapter extends ArrayAdapter<BWVehicleIdentity>
{
    /**
     * Search text to highlight; null or empty turns highlighting off. It is read in getView, so a
     * change shows only once the rows are redrawn.
     */
    public String filterText;

    /**
     * Held weakly so that the adapter does not keep the selection listener alive.
     */
    public final WeakReference<VehicleSelectListener> listenerRef;

    public interface VehicleSelectListener
    {
        void onVehicleSelected(final BWVehicleIdentity item);
    }

    /**
     * Keeps a row's two text views and the vehicle most recently bound to that row.
     */
    public final class ViewHolder
    {
        public TextView labelView;
        public TextView descriptionView;
        public BWVehicleIdentity vehicle;
    }

    /**
     * constructor
     */
    public VehicleIdentityAdapter(BaseActivity activity, ArrayList<BWVehicleIdentity> items, WeakReference<VehicleSelectListener> listenerRef)
    {
        // Built on the application context with resource id 0; getView inflates its own row
        // layout, so the base resource id is not used for rows.
        super(activity.getApplicationContext(), 0, items);
        this.listenerRef = listenerRef;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        // Only new rows are inflated, styled and given a click listener; recycled rows reuse the
        // holder kept in their tag.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_vehicle_identity_picker_item, parent, false);
            final Context context = getContext();
            if (context != null)
            {
                final Typeface typefaceRegular = TypefaceCache.getTypeface(context, "fonts/Lato-Regular.ttf");
                final Typeface typefaceBold = TypefaceCache.getTypeface(context, "fonts/Lato-Bold.ttf");

                final LinearLayout mainLinearLayout = convertView.findViewById(R.id.main_linear_layout);
                // The click listener is attached once for each inflated row and is given the row
                // view itself.
                mainLinearLayout.setOnClickListener(new VehicleItemClickListener(this, convertView));

                viewHolder = new ViewHolder();
                viewHolder.labelView = convertView.findViewById(R.id.label_text_view);
                viewHolder.labelView.setTypeface(typefaceBold);
                viewHolder.descriptionView =  convertView.findViewById(R.id.description_text_view);
                viewHolder.descriptionView.setTypeface(typefaceRegular);

                convertView.setTag(viewHolder);
            }

        }

        BWVehicleIdentity vehicle = getItem(position);
        viewHolder = (ViewHolder)convertView.getTag();

        final Context context = getContext();
        // Stored before the null check, so a null item also clears the holder's vehicle.
        viewHolder.vehicle = vehicle;

		// If no vehicle, clear the label
        if (vehicle == null)
        {
            viewHolder.labelView.setText("");
        }
        else
        {
            // Set title and additional details
            final String mainText = vehicle.getLabelExtIdString(context);
            final SpannableStringBuilder mainSsb = new SpannableStringBuilder( mainText );

            final String descriptionText = vehicle.getVinLicencePlateMakeModelYearString(getContext());
            final SpannableStringBuilder descSsb = new SpannableStringBuilder( descriptionText );

            // If there is some filter text, highlight all matches
            if( !SpannableUtils.isNullOrEmpty(filterText))
            {
                // Pattern.quote makes the filter literal, so "a.b" matches only "a.b" and not
                // "axb"; CASE_INSENSITIVE lets "abc" match "ABC".
                Pattern p = Pattern.compile(Pattern.quote(filterText), Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
                final Matcher titleMatcher = p.matcher(mainText);
                // Each match gets its own span; SPAN_EXCLUSIVE_EXCLUSIVE stops text inserted at a
                // match's edges from being highlighted.
                while (titleMatcher.find())
                {
                    final BackgroundColorSpan bSpan = new BackgroundColorSpan(ContextCompat.getColor(getContext(), R.color.yellow_search));
                    mainSsb.setSpan(bSpan, titleMatcher.start(), titleMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // Check in details now
                final Matcher descMatcher = p.matcher(descriptionText);
                // The same pattern runs over the description, which is highlighted independently
                // of the label.
                while( descMatcher.find() )
                {
                    final BackgroundColorSpan bSpan = new BackgroundColorSpan(ContextCompat.getColor(getContext(), R.color.yellow_search));
                    descSsb.setSpan(bSpan, descMatcher.start(), descMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }

            viewHolder.labelView.setText(mainSsb);
            viewHolder.descriptionView.setText(descSsb);
        }

		return convertView;
    }
}
