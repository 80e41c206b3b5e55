/*
 * Builds one spinner entry for each region that the phone-number library lists under each
 * supported calling code, skipping the "ZZ" and "001" region values, then sorts the entries by
 * calling code. Each entry carries the region's display name for the default locale, a flag emoji
 * made from the two region letters, and the region code. getView renders the closed spinner as
 * flag plus code, and getDropDownView renders name, flag and code in three text views. Both reuse
 * inflated rows through a ViewHolder kept in the row's tag. While building the list, the
 * constructor also records the calling code for the device's default country.
 */
package com.talvolia.view;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;


import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.hach.fleet.R;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.util.TypefaceCache;

// This class provides an adapter for selecting country code for a phone number
public final class CountryCodeAdapter extends ArrayAdapter<CountryCodeAdapter.CountryCode>
{
    /**
     * Stays 1 unless some region matches the default locale's country; if several do, the last one
     * reached in iteration order wins.
     */
    public int defaultCallingCode = 1;

    public CountryCodeAdapter(Context context)
    {
        super(context, R.layout.phone_number_code_view_item);

        ArrayList<CountryCode> data = new ArrayList<>();
        Set<Integer> codes = Collections.unmodifiableSet(PhoneNumberUtil.getInstance().getSupportedCallingCodes());
        Iterator<Integer> iterator = codes.iterator();
        while (iterator.hasNext())
        {
            Integer code = iterator.next();
            PhoneNumberUtil phone = PhoneNumberUtil.getInstance();
            List<String> countries = phone.getRegionCodesForCountryCode(code);
            // Treats a calling code with no region list as empty so the inner loop simply adds
            // nothing.
            if (countries == null) { countries = new ArrayList<>(0); }
            countries = Collections.unmodifiableList(countries);

            Iterator<String> iteratorB = countries.iterator();
            while (iteratorB.hasNext())
            {
                String region = iteratorB.next();
                // These region values are not ordinary two-letter countries, so they get no entry.
                if (region.equals("ZZ") || region.equals("001")) { continue; }

                Locale samplepocale = new Locale("", region);
                // Comparing region letters with the default locale's country picks the calling
                // code the spinner can start on, for example region "US" under code 1 when the
                // device locale is en_US.
                if (samplepocale.getCountry().equals(Locale.getDefault().getCountry())) { defaultCallingCode = code; }
                String country = samplepocale.getDisplayCountry();
                String sflag = null;

                try
                {
                    String countryCode = samplepocale.getCountry();
                    // Shifts an uppercase letter from 'A' (0x41) onto the Unicode regional
                    // indicator range starting at 0x1F1E6; for "US", 'U' 0x55 becomes 0x1F1FA and
                    // 'S' 0x53 becomes 0x1F1F8, a pair that renders as a flag.
                    int firstLetter = Character.codePointAt(countryCode, 0) - 0x41 + 0x1F1E6;
                    int secondLetter = Character.codePointAt(countryCode, 1) - 0x41 + 0x1F1E6;
                    sflag = new String(Character.toChars(firstLetter)) + new String(Character.toChars(secondLetter));
                }
                catch (Exception e) {}

                data.add(new CountryCode(code, country, sflag, region));
            }
        }

        // The sort compares calling codes only and Collections.sort is stable, so regions sharing
        // a code keep the order the library listed them in.
        Collections.sort(data);
        addAll(data);
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        // Typeface and colour are applied only when a row is freshly inflated; recycled rows keep
        // them and only get new text.
        if (rowView == null)
        {
            // inflate it from layout
            LayoutInflater inflater = LayoutInflater.from(getContext());
            rowView = inflater.inflate(R.layout.phone_number_code_view_item, parent, false);
            Typeface myFont = TypefaceCache.getTypeface(getContext(), "fonts/Lato-Regular.ttf");
            TextView flagView = (TextView)rowView.findViewById(R.id.textView);
            flagView.setTypeface(myFont);
            flagView.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_gray));
            // Uses the one-view holder, so countryView and codeView stay null; this method touches
            // only flagView.
            viewHolder = new ViewHolder(flagView);
            rowView.setTag(viewHolder);
        }
        CountryCode item = getItem(position);
        viewHolder = (ViewHolder) rowView.getTag();
        // Gives text such as the flag followed by " (+44)"; with no flag it becomes " (+44)".
        viewHolder.flagView.setText(item.flagEmoji + " (+" + item.callingCode + ")");
        return rowView;
    }

    @Override
    public View getDropDownView(int position, View rowView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        // Inflates the dropdown layout, which has three text views, and caches all of them in the
        // three-view holder.
        if (rowView == null)
        {
            // inflate it from layout
            LayoutInflater inflater = LayoutInflater.from(getContext());
            rowView = inflater.inflate(R.layout.phone_number_code_dropdown_item, parent, false);
            Typeface myFont = TypefaceCache.getTypeface(getContext(), "fonts/Lato-Regular.ttf");
            TextView countryView = (TextView)rowView.findViewById(R.id.textViewCountry);
            TextView flagView = (TextView)rowView.findViewById(R.id.textViewFlag);
            TextView codeView = (TextView)rowView.findViewById(R.id.textViewCode);
            countryView.setTypeface(myFont);
            flagView.setTypeface(myFont);
            codeView.setTypeface(myFont);
            countryView.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_gray));
            flagView.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_gray));
            codeView.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_gray));
            viewHolder = new ViewHolder(countryView, flagView, codeView);
            rowView.setTag(viewHolder);
        }
        CountryCode item = getItem(position);
        viewHolder = (ViewHolder) rowView.getTag();
        // Empty names and flags are shown as "-" so no cell in the dropdown row is blank.
        viewHolder.countryView.setText(item.countryName.isEmpty() ? "-" : item.countryName);
        viewHolder.flagView.setText(item.flagEmoji.isEmpty() ? "-" : item.flagEmoji);
        viewHolder.codeView.setText(" +" + item.callingCode);
        return rowView;
    }

    /**
     * One selectable entry; compareTo orders by calling code and equals also looks only at the
     * calling code, so two regions sharing a code count as equal.
     */
    public static final class CountryCode implements Comparable
    {
        public final Integer callingCode;
        public final String countryName;
        public final String flagEmoji;
        public final String regionCode;

        public CountryCode(Integer callingCode, String countryName, String flagEmoji, String regionCode)
        {
            this.callingCode = callingCode;
            // Null name or flag becomes "" so the views can call isEmpty without a null check.
            this.countryName = countryName == null ? "" : countryName;
            this.flagEmoji = flagEmoji == null ? "" : flagEmoji;
            this.regionCode = regionCode;
        }

        @Override
        public int compareTo(Object obj)
        {
            // The raw Comparable takes Object, so any argument that is not a CountryCode throws
            // ClassCastException here.
            CountryCode countryCode = (CountryCode)obj;
            return this.callingCode.compareTo(countryCode.callingCode);
        }

        @Override
        public boolean equals(Object other)
        {
            if (this == other) return true;
            if (other == null || CountryCode.class != other.getClass()) return false;
            CountryCode countryCode = (CountryCode)other;
            return this.callingCode.equals(countryCode.callingCode);
        }

        @Override
        public int hashCode()
        {
            return Objects.hash(callingCode, countryName, flagEmoji);
        }
    }

    /**
     * Holds the text views found when a row is inflated; the constructor used decides which fields
     * are filled and which stay null.
     */
    public static final class ViewHolder
    {
        public final TextView countryView;
        public final TextView flagView;
        public final TextView codeView;

        public ViewHolder(TextView flagView)
        {
            this.countryView = null;
            this.flagView = flagView;
            this.codeView = null;
        }

        public ViewHolder(TextView countryView, TextView flagView, TextView codeView)
        {
            this.countryView = countryView;
            this.flagView = flagView;
            this.codeView = codeView;
        }
    }//ViewHolder
}
