/*
 * Carries one field's validation schema, copied from IdentityFieldConfig.Schema. Gson maps the
 * JSON key "instanceof" onto instanceOf. getDataType classifies the schema only as date, string or
 * unknown.
 */
package com.talvolia.datamodel;

import com.google.gson.annotations.SerializedName;
import com.mivaren.context.IdentityFieldConfig;

import java.util.Locale;

public class BWSchema {
    public enum DataType {
        typeUnknown,
        typeDate,
        typeString,
        typeInteger,
        typeNumber,
        typeBoolean,
        typeNull
    };

    @SerializedName("instanceof")
    private String instanceOf;
    private String type;
    private String pattern;
    private int maxLength;
    private int minLength;
    private int minimum;
    private int maximum;

    public BWSchema(IdentityFieldConfig.Schema schema) {
        instanceOf = schema.InstanceOf();
        type = schema.Type();
        pattern = schema.Pattern();
        maxLength = schema.MaxLength();
        minLength = schema.MinLength();
        minimum = schema.Minimum();
        maximum = schema.Maximum();
    }

    public BWSchema.DataType getDataType() {
        // The instanceOf check runs first, so a "date" instance wins over type "string". Both
        // comparisons ignore case through Locale.US lowercasing.
        if (instanceOf != null && instanceOf.toLowerCase(Locale.US).equals("date")) {
            return BWSchema.DataType.typeDate;
        }
        if (type != null && type.toLowerCase(Locale.US).equals("string")) {
            return BWSchema.DataType.typeString;
        }

        // Integer, number, boolean and null types also end up here, as does a schema with neither
        // field set.
        return BWSchema.DataType.typeUnknown;
    }

    public String getInstanceOf() {
        return instanceOf;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getMaximum() {
        return maximum;
    }

    public int getMinLength() {
        return minLength;
    }

    public int getMinimum() {
        return minimum;
    }

    public String getPattern() {
        // A null or empty pattern becomes the regex ".*", which matches any string.
        return (pattern != null && !pattern.isEmpty()) ? pattern : ".*";
    }

    public String getType() {
        return type;
    }
}
