/*
 * Holds one postal address with its type, coordinates and owning org, either copied from an
 * Address object or built empty and filled through setters, and turns it into display text. The
 * formatting methods skip null or empty parts and fall back to the NA string resource when nothing
 * is left. getTypeDisplayable and getAllTypesDisplayable turn the type enum into localized
 * resource text, and setTypeDisplayable turns that text back into the enum, so both directions
 * depend on the same Context's resources. Country codes and country names are converted through
 * java.util.Locale in the default locale's language.
 */
package com.talvolia.datamodel;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.hach.fleet.R;
import com.mivaren.context.Address;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import app.util.SpannableUtils;

/**
 * All fields are primitives, strings or an enum value, so default Java serialization covers the
 * whole object.
 */
public class BWAddress implements Serializable {
    private int id;                     // Address identifier.
    private String label;               // Optional short label for the address
    private Address.AddressType addressType;        // Type of address.
    private String countryId;           // Country abbreviation (ISO 3166 2-char code)
    private String state;               // State or Region name


    private String city;                // City name.
    private String line1;               // First line of address.
    private String line2;               // Second line of address.

    private String postalCode;          // Postal code.
    private double lat;                 // Latitude of address geolocation
    private double lng;                 // Longitude of address geolocation

    private int orgId;                 // Org ID
    private String orgName;

    /**
     * Starts with empty strings rather than nulls, zeros and the _work_ type, so the formatters
     * return only the NA text until fields are set.
     */
    public BWAddress() {
        this.id = 0;
        this.label = "";
        this.addressType = Address.AddressType._work_;
        this.countryId = "";
        this.state = "";
        this.city = "";
        this.line1 = "";
        this.line2 = "";
        this.postalCode = "";
        this.lat = 0.0;
        this.lng = 0.0;
        this.orgId = 0;
        this.orgName = "";
    }

    /**
     * Each accessor value is stored unchanged; mapping null to empty is left to the OrEmpty
     * getters and to the formatters' checks.
     */
    public BWAddress(Address currentAddress) {
        this.id = currentAddress.Id();
        this.label = currentAddress.Label();
        this.addressType = currentAddress.AddressType();
        this.countryId = currentAddress.CountryId();
        this.state = currentAddress.State();
        this.city = currentAddress.City();
        this.line1 = currentAddress.Line1();
        this.line2 = currentAddress.Line2();
        this.postalCode = currentAddress.PostalCode();
        this.lat = currentAddress.Lat();
        this.lng = currentAddress.Lng();
        this.orgId = currentAddress.OrgId();
        this.orgName = currentAddress.OrgName();
    }

    /**
     * The list follows AddressType.values() order, so position i holds the text for the constant
     * with ordinal i, and setTypeDisplayable can map a chosen entry back.
     */
    public static ArrayList<String> getAllTypesDisplayable(Context c) {
        ArrayList<String> displayTypes = new ArrayList<>();
        Address.AddressType[] addressTypes = Address.AddressType.values();
        for (Address.AddressType type : addressTypes) {
            displayTypes.add(getTypeDisplayable(c, type));
        }
        return displayTypes;
    }

    /**
     * _other_ and any constant without its own case share the Other text, so a new enum constant
     * still yields a string.
     */
    public static String getTypeDisplayable(Context c, Address.AddressType addressType) {
        int typeFormatID;
        switch (addressType) {
            case _home_:
                typeFormatID = R.string.AddressTypeHome;
                break;
            case _work_:
                typeFormatID = R.string.AddressTypeWork;
                break;
            case _delivery_:
                typeFormatID = R.string.AddressTypeDelivery;
                break;
            case _pickup_:
                typeFormatID = R.string.AddressTypePickup;
                break;
            case _other_:
            default:
                typeFormatID = R.string.AddressTypeOther;
                break;
        }
        return c.getResources().getString(typeFormatID);
    }

    /**
     * Maps null to an empty string and passes every other value through, e.g. null gives "" and
     * "Suite 4" stays "Suite 4".
     */
    public static String sanitizeEmpty(String s) {
        return (s == null || s.isEmpty()) ? "" : s;
    }

    /**
     * Builds up to three lines (street lines, then "city, postal", then "state - country"), with
     * separators only between parts that exist.
     */
    public CharSequence getAddressMultilineString(Context c) {
        SpannableStringBuilder result = new SpannableStringBuilder();
        if (!SpannableUtils.isNullOrEmpty(line1)) {
            result.append(line1).append("\n");
        }
        if (!SpannableUtils.isNullOrEmpty(line2)) {
            result.append(line2).append("\n");
        }
        int len = result.length();
        if (!SpannableUtils.isNullOrEmpty(city)) {
            result.append(city).append(SpannableUtils.isNullOrEmpty(postalCode) ? "" : ", ");
        }
        if (!SpannableUtils.isNullOrEmpty(postalCode)) {
            result.append(postalCode);
        }
        if (result.length() > len) {
            result.append("\n");
        }
        if (!SpannableUtils.isNullOrEmpty(state)) {
            result.append(state).append(SpannableUtils.isNullOrEmpty(countryId) ? "" : " - ");
        }
        if (!SpannableUtils.isNullOrEmpty(countryId)) {
            result.append(countryId);
        }
        // An empty result becomes the NA resource string; when state and country are both empty,
        // the text ends with the previous line's newline.
        return result.length() == 0 ? c.getString(R.string.NA) : result;
    }

    /**
     * Each present part is followed by one space, and the country ends the string without one, so
     * "1 Main St", "Springfield" and "US" give "1 Main St Springfield US"; without a country a
     * trailing space remains.
     */
    public String getAddressString(Context c) {
        StringBuilder sb = new StringBuilder();
        if (!SpannableUtils.isNullOrEmpty(line1)) {
            sb.append(line1).append(" ");
        }
        if (!SpannableUtils.isNullOrEmpty(line2)) {
            sb.append(line2).append(" ");
        }
        if (!SpannableUtils.isNullOrEmpty(city)) {
            sb.append(city).append(" ");
        }
        if (!SpannableUtils.isNullOrEmpty(postalCode)) {
            sb.append(postalCode).append(" ");
        }
        if (!SpannableUtils.isNullOrEmpty(state)) {
            sb.append(state).append(" ");
        }
        if (!SpannableUtils.isNullOrEmpty(countryId)) {
            sb.append(countryId);
        }
        String addrString = sb.toString();
        if (addrString.isEmpty()) {
            addrString = c.getString(R.string.NA);
        }
        return addrString;
    }

    /**
     * pos is zero-based and shown one-based through the AddressIndex format, e.g. pos 2 passes 3;
     * a total of 1 uses the plain Address title instead.
     */
    public CharSequence getAddressTitleMultilineString(int pos, int total, Context c) {
        SpannableStringBuilder result = new SpannableStringBuilder();
        if (total == 1) {
            result.append(c.getString(R.string.Address));
        } else {
            result.append(c.getString(R.string.AddressIndex, (pos + 1)));
        }
        result.append("\n");
        // Start of the second line; everything appended after this point is shrunk below.
        int len = result.length();
        if (!SpannableUtils.isNullOrEmpty(label)) {
            result.append(label);
        }
        String typeStr = getTypeDisplayable(c);
        if (!SpannableUtils.isNullOrEmpty(typeStr)) {
            // With type text T, no label gives "(T)" and label "HQ" gives "HQ (T)".
            result.append(SpannableUtils.isNullOrEmpty(label) ? "(" : " (")
                    .append(typeStr).append(")");
        }
        // Shrinks the label and type line to three quarters of the base size; the inclusive flags
        // also extend the span to text later inserted at either end.
        result.setSpan(new RelativeSizeSpan(0.75f), len, result.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return result;
    }

    public Address.AddressType getAddressType() {
        return addressType;
    }

    public String getCity() {
        return city;
    }

    public String getCityOrEmpty() {
        return sanitizeEmpty(city);
    }

    public String getCountryId() {
        return countryId;
    }

    /**
     * A Locale with no language and this country yields the country name in the default locale's
     * language; if that is empty, as for an empty code, the default locale's own country name is
     * returned instead.
     */
    public String getCountryName() {
        Locale locale = new Locale("", countryId);
        String name = locale.getDisplayCountry();
        if (name == null || name.isEmpty()) {
            name = Locale.getDefault().getDisplayCountry();
        }
        return name;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getLabelOrEmpty() {
        return sanitizeEmpty(label);
    }

    public double getLat() {
        return lat;
    }

    public String getLine1() {
        return line1;
    }

    public String getLine1OrEmpty() {
        return sanitizeEmpty(line1);
    }

    public String getLine2() {
        return line2;
    }

    public String getLine2OrEmpty() {
        return sanitizeEmpty(line2);
    }

    public double getLng() {
        return lng;
    }

    public int getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getOrgNameOrEmpty() {
        return sanitizeEmpty(orgName);
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getPostalCodeOrEmpty() {
        return sanitizeEmpty(postalCode);
    }

    public String getState() {
        return state;
    }

    public String getStateOrEmpty() {
        return sanitizeEmpty(state);
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    /**
     * Stores the first ISO 3166 code whose display name in the default locale equals name exactly;
     * a name in another language or spelling matches nothing and stores an empty code.
     */
    public void setCountryName(String name) {
        String countryId = "";
        String[] isoCountryCodes = Locale.getISOCountries();
        for (String iso : isoCountryCodes) {
            Locale locale = new Locale("", iso);
            String countryName = locale.getDisplayCountry();
            if (countryName.equals(name)) {
                countryId = iso;
                break;
            }
        }
        this.countryId = countryId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Matches the text exactly against the same resources, so it must be in the same Context's
     * language; unmatched text leaves addressType unchanged, and a null argument throws when
     * equals is called on it.
     */
    public void setTypeDisplayable(Context c, String addressTypeStr) {
        Resources res = c.getResources();
        if (addressTypeStr.equals(res.getString(R.string.AddressTypeHome))) {
            addressType = Address.AddressType._home_;
        } else if (addressTypeStr.equals(res.getString(R.string.AddressTypeWork))) {
            addressType = Address.AddressType._work_;
        } else if (addressTypeStr.equals(res.getString(R.string.AddressTypeDelivery))) {
            addressType = Address.AddressType._delivery_;
        } else if (addressTypeStr.equals(res.getString(R.string.AddressTypePickup))) {
            addressType = Address.AddressType._pickup_;
        } else if (addressTypeStr.equals(res.getString(R.string.AddressTypeOther))) {
            addressType = Address.AddressType._other_;
        }
    }

    public String getTypeDisplayable(Context c) {
        return getTypeDisplayable(c, addressType);
    }
}
