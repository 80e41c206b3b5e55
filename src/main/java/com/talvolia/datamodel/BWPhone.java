/*
 * Wraps a phone entry (number, label, type, primary flag) and supplies editing and display helpers
 * for it. Type values map to localized strings through getTypeDisplayable and back through
 * setTypeDisplayable, so the list from getAllTypesDisplayable round-trips to an enum. Validation
 * and international formatting both parse with libphonenumber, using the device locale's country
 * as the default region. Both accept only text that already equals its E.164 form.
 * getPhoneTitleMultilineString builds a two-line header whose second line, the label and type, is
 * shown smaller.
 */
package com.talvolia.datamodel;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.hach.fleet.R;
import com.mivaren.context.Phone;

import app.util.SpannableUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Wrapper class for <code>Phone</code>.
 */

public class BWPhone implements Serializable {

    /**
     * These defaults describe a blank main, primary phone for the no-argument constructor.
     */
    private String label = "";
    private String phone = "";
    private Phone.PhoneType type = Phone.PhoneType.main;
    private boolean primary = true;

    public BWPhone() { }

    public BWPhone(Phone p) {
        this.phone = p.Phone();
        this.label = p.Label();
        this.primary = p.IsPrimary();
        this.type = p.PhoneType();
    }

    /**
     * Copies every field, so the new entry can be edited without changing the source.
     */
    public BWPhone(BWPhone p) {
        this.phone = p.phone;
        this.label = p.label;
        this.primary = p.primary;
        this.type = p.type;
    }

    // returns a list of displayables for all possible PhoneTypes
    public static ArrayList <String> getAllTypesDisplayable(Context c) {
        ArrayList <String> allTypes = new ArrayList<>();
        Phone.PhoneType[] phoneTypes = Phone.PhoneType.values();
        // The list follows the enum's declaration order.
        for (Phone.PhoneType pt : phoneTypes) {
            allTypes.add(getTypeDisplayable(c, pt));
        }

        return allTypes;
    }

    // return the displayable string for the given type
    public static String getTypeDisplayable(Context c, Phone.PhoneType pt) {
        int resId;
        switch (pt) {
            case home: resId = R.string.PhoneTypeHome; break;
            case homeFax: resId = R.string.PhoneTypeHomeFax; break;
            case mobile: resId = R.string.PhoneTypeMobile; break;
            case other: resId = R.string.PhoneTypeOther; break;
            case pager: resId = R.string.PhoneTypePager; break;
            case work: resId = R.string.PhoneTypeWork; break;
            case workFax: resId = R.string.PhoneTypeWorkFax; break;
            // main and any unlisted type both fall to the main label.
            case main:
            default: resId = R.string.PhoneTypeMain; break;
        }

        return c.getResources().getString(resId);
    }

    private String sanitizeEmpty(Context context, String item) {
        if (item == null || item.isEmpty()) return "";

        return item;
    }

    public String getInternationalFormat() {
        if (SpannableUtils.isNullOrEmpty(phone)) return null;

        PhoneNumberUtil pU = PhoneNumberUtil.getInstance();

        try {
            // The device locale's country is the default region, which applies only when the text
            // lacks a leading plus and country code.
            Phonenumber.PhoneNumber ps = pU.parse(phone, Locale.getDefault().getCountry());
            String e164 = pU.format(ps, PhoneNumberUtil.PhoneNumberFormat.E164);
            // Only numbers already in E.164 are reformatted, e.g. "+14155550100" becomes "+1
            // 415-555-0100"; other parseable text is returned unchanged, and unparseable text
            // gives null.
            if (phone.equals(e164)) {
                return pU.format(ps, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            }
            return phone;
        } catch (NumberParseException e) {
            return null;
        }
    }

    public String getLabel() {
        return label;
    }

    public String getLabelOrEmpty(Context context) {
        return sanitizeEmpty(context, label);
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoneOrEmpty(Context context) {
        return sanitizeEmpty(context, phone);
    }

    public CharSequence getPhoneTitleMultilineString(int phonePos, int phonesSize, Context c) {
        SpannableStringBuilder phoneTitle = new SpannableStringBuilder();

        // A single phone gets the plain title; several get an indexed title with phonePos shown
        // one-based, e.g. position 0 appears as 1.
        if (phonesSize == 1) {
            phoneTitle.append(c.getString(R.string.Phone));
        } else {
            phoneTitle.append(c.getString(R.string.PhoneIndex, phonePos + 1));
        }

        phoneTitle.append("\n");

        // start marks the beginning of the second line, so only the label and type are shrunk.
        int start = phoneTitle.length();

        if(!SpannableUtils.isNullOrEmpty(this.getLabel())) {
            phoneTitle.append(this.getLabel());
        }

        String phoneType = getTypeDisplayable(c);
        if (!SpannableUtils.isNullOrEmpty(phoneType)) {
            // The parenthesis gets a leading space only after a label, e.g. label Desk and type
            // Work give "Desk (Work)", and no label gives "(Work)".
            phoneTitle.append(SpannableUtils.isNullOrEmpty(this.getLabel()) ? "(" : " (").append(phoneType).append(")");
        }

        // Shrinks the second line to 75 percent size; with neither label nor type the span is
        // empty.
        phoneTitle.setSpan(new RelativeSizeSpan(0.75f), start, phoneTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return phoneTitle;
    }

    public Phone.PhoneType getType() {
        return type;
    }

    public boolean isPrimary() {
        return primary;
    }

    public boolean isValid() {
        // Valid means non-empty, parseable and equal to its own E.164 form, so a national form
        // like "(415) 555-0100" fails even though it parses.
        if (SpannableUtils.isNullOrEmpty(phone)) return false;

        PhoneNumberUtil pU = PhoneNumberUtil.getInstance();

        try {
            Phonenumber.PhoneNumber ps = pU.parse(phone, Locale.getDefault().getCountry());
            String e164 = pU.format(ps, PhoneNumberUtil.PhoneNumberFormat.E164);
            return phone.equals(e164);
        } catch (NumberParseException e) {
            return false;
        }
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    // sets the phone type from the given displayable
    public void setTypeDisplayable(Context c, String displayable) {
        Resources res = c.getResources();
        // Compares against each localized label in turn; text that matches none leaves the type
        // unchanged.
        if (displayable.equals(res.getString(R.string.PhoneTypeMain))) type = Phone.PhoneType.main;
        else if (displayable.equals(res.getString(R.string.PhoneTypeWorkFax))) type = Phone.PhoneType.workFax;
        else if (displayable.equals(res.getString(R.string.PhoneTypeHome))) type = Phone.PhoneType.home;
        else if (displayable.equals(res.getString(R.string.PhoneTypeMobile))) type = Phone.PhoneType.mobile;
        else if (displayable.equals(res.getString(R.string.PhoneTypeOther))) type = Phone.PhoneType.other;
        else if (displayable.equals(res.getString(R.string.PhoneTypePager))) type = Phone.PhoneType.pager;
        else if (displayable.equals(res.getString(R.string.PhoneTypeWork))) type = Phone.PhoneType.work;
        else if (displayable.equals(res.getString(R.string.PhoneTypeHomeFax))) type = Phone.PhoneType.homeFax;
    }

    public String getTypeDisplayable(Context c) {
        return getTypeDisplayable(c, type);
    }

}
