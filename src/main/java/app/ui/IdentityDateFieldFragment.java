/*
 * Displays one labelled date field of an identity form, reading its index, stored timestamp, label
 * and required flag from the fragment arguments. Tapping the row opens a date picker; a picked
 * date is formatted into the value text, saved as timestamp and marks the field as filled.
 * updateBulletIcon shows a green bullet when isValid holds and a red one otherwise, and it runs
 * again after each change so the icon follows the field state.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hach.fleet.R;

import java.util.Calendar;
import java.util.TimeZone;

import app.fleet2.ServiceFactory;
import app.util.DateRangeFormatter;
import app.util.DateTimePicker;
import app.util.TypefaceCache;
import androidx.core.content.ContextCompat;

public class IdentityDateFieldFragment extends BaseItemFragment
{
    /**
     * Index used when the arguments carry no KeyIdentifier.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Set once a date is shown; nothing here clears it again.
     */
    public boolean hasValue = false;
    public TextView valueView;

    @Override public final int getLayoutId()
    {
        return R.layout.fragment_identity_field_date;
    }

    @Override public final void setupView(ServiceFactory serviceFactory , final View view)
    {
        Bundle bundle = getArguments();
        if (bundle == null) {return;}

        index = bundle.getInt("KeyIdentifier", DEFAULT_INDEX);
        timestamp = bundle.getLong("KeyTimestampValue", 0L);
        label = bundle.getString("KeyName", "");
        // The required flag is stored in enabled, which isValid later reads as "required".
        enabled = bundle.getBoolean("KeyRequired", false);
        final Typeface regular = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        Typeface bold = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Bold.ttf");

        TextView labelView = view.findViewById(R.id.id_text_view);
        labelView.setTypeface(bold);
        labelView.setText(label);

        valueView = view.findViewById(R.id.id_text_view_value);
        valueView.setTypeface(regular);
        // A timestamp of 0 means no stored date, so the value text stays empty and hasValue stays
        // false.
        if (timestamp != 0)
        {
            String dateText = DateRangeFormatter.formatDateRange(requireContext(), timestamp, TimeZone.getDefault());
            valueView.setText(dateText);
            hasValue = true;
        }
        updateBulletIcon();

        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View clickedView)
            {
                DateTimePicker.DateSelectionListener listener = new DateTimePicker.DateSelectionListener()
                {
                    @Override
                    public void onDateSelected(long pickedTimestamp, boolean valueCleared)
                    {
                        // A result for a field that is no longer on screen is ignored.
                        if (!view.isShown()) {return;}

                        // Clearing in the picker keeps the previous date and state instead of
                        // emptying the field.
                        if (valueCleared) {return;}

                        String dateText = DateRangeFormatter.formatDateRange(requireContext(), pickedTimestamp, TimeZone.getDefault());
                        valueView.setText(dateText);
                        hasValue = true;

                        timestamp = pickedTimestamp;
                        updateBulletIcon();
                    }
                };
                // The picker opens on the stored date, or on the current time when the timestamp
                // is 0.
                DateTimePicker.show(false, getActivity() , "", (timestamp != 0) ? timestamp : Calendar.getInstance().getTimeInMillis(), TimeZone.getDefault(), listener);
            }
        });
    }

    @Override public final boolean isValid()
    {
        // Optional fields are always valid, and required ones are valid only once a date is set.
        // For example, a required field with timestamp 0 returns false and keeps a red bullet
        // until a date is picked.
        return hasValue || !enabled;
    }

    public final void updateBulletIcon()
    {
        Context context = getContext();
        // Without a context, as when the fragment is detached, the icon cannot be loaded, so the
        // update is skipped.
        if (context == null) {return;}

        int iconId = isValid() ? R.drawable.bullet_green : R.drawable.bullet_red;
        Drawable bulletIcon = ContextCompat.getDrawable(context, iconId);
        int iconSize = (int) getResources().getDimension(R.dimen.view_size_10_dip);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to the
        // square dimension first or the icon would not size correctly.
        bulletIcon.setBounds(0, 0, iconSize, iconSize);
        valueView.setCompoundDrawables(null, null, bulletIcon, null);
    }
}
