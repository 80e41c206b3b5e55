/*
 * Holds one identity field value as a string that may encode a date, either as epoch milliseconds
 * or in the fixed pattern below. The Long constructor writes the pattern form, which getDateValue
 * reads back through its second branch.
 */
package com.talvolia.datamodel;

import com.mivaren.context.IdentityField;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BWIdentityField {
    public int identityFieldConfigId;
    public String value;

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    public BWIdentityField(IdentityField field) {
        identityFieldConfigId = field.IdentityFieldConfigId();
        value = field.Value();
    }

    /**
     * Tries epoch milliseconds first, so "1500" gives a Date 1500 ms after the epoch. Zero,
     * negative or non-numeric values fall through to the pattern, and a value matching neither
     * form returns null.
     */
    public Date getDateValue() {
        long ts;
        try {
            ts = Long.parseLong(value);
            if (ts > 0) {
                return new Date(ts);
            }
        } catch (NumberFormatException e) {
            // not a numeric timestamp, try the date format below
        }

        try {
            return dateFormat.parse(value);
        } catch (ParseException e) {
            //failed to parse date
        }
        return null;
    }

    public int getIdentityFieldConfigId() {
        return identityFieldConfigId;
    }

    public String getStringValue() {
        return value;
    }

    public long getTimeStampValue() {
        Date d = getDateValue();
        if (d!=null) return d.getTime();
        // Reports 0 when no date can be read from the value.
        return 0;
    }

    public BWIdentityField(int identityFieldConfigId, String value) {
        this.identityFieldConfigId = identityFieldConfigId;
        this.value = value;
    }

    public BWIdentityField(int identityFieldConfigId, Long timeStampValue) {
        this.identityFieldConfigId = identityFieldConfigId;
        this.value = dateFormat.format(timeStampValue);
    }
}
