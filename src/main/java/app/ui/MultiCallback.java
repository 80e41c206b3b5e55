/*
 * Serves as the one listener for boolean, number and text picker changes on a customer form,
 * keeping its context in three untyped fields. Each method casts version to
 * CreateCustomerFragment, owner to the org field type matching that method, and event to the item
 * key, so wrongly typed values throw ClassCastException. Each method writes the new value into the
 * field first and then updates the fragment's displayed item for that key.
 */
package app.ui;

import app.util.DateTimePicker;

import com.talvolia.datamodel.BWOrgFieldBoolean;
import com.talvolia.datamodel.BWOrgFieldNumber;
import com.talvolia.datamodel.BWOrgFieldTextEnum;
import com.talvolia.fragments.CreateCustomerFragment;
import com.hach.fleet.R;

/**
 * Shared callback whose three captured values are interpreted by each method.
 */
public final class MultiCallback implements DateTimePicker.IntListener, DateTimePicker.BooleanListener, DateTimePicker.TextListener {

    public final Object version;

    public final Object owner;

    public final Object event;

    /** Capture the enclosing parameters. */
    public MultiCallback(final Object version, final Object owner, final Object event) {
        this.version = version;
        this.owner = owner;
        this.event = event;
    }

    @Override
    public final void onBooleanChanged(final boolean value) {
        CreateCustomerFragment fragment = (CreateCustomerFragment) version;
        BWOrgFieldBoolean field = (BWOrgFieldBoolean) owner;
        String key = (String) event;
        field.setCurrentValue(value);
        // A boolean is shown as the localized yes or no string, not as true or false.
        fragment.setInfoItemValue(fragment.getString(value ? R.string.yes : R.string.no), key);
    }

    @Override
    public final void onIntChanged(final int value) {
        CreateCustomerFragment fragment = (CreateCustomerFragment) version;
        BWOrgFieldNumber field = (BWOrgFieldNumber) owner;
        String key = (String) event;
        field.setCurrentValue(value);
        // A number is shown as plain decimal text, for example 42 becomes "42".
        fragment.setInfoItemValue(String.valueOf(value), key);
    }

    @Override
    public final void onTextChanged(final String value) {
        CreateCustomerFragment fragment = (CreateCustomerFragment) version;
        BWOrgFieldTextEnum field = (BWOrgFieldTextEnum) owner;
        String key = (String) event;
        field.setCurrentValue(value);
        fragment.setInfoItemValue(value, key);
    }
}
