/*
 * Text-picker listener for one customer field: each reported text is written to the BWOrgFieldText
 * and then shown through the fragment under key.
 */
package app.ui;

import com.talvolia.datamodel.BWOrgFieldText;
import com.talvolia.fragments.CreateCustomerFragment;

import app.util.DateTimePicker;

/**
 * Stores the entered text in an organization text field and shows it under the field's key.
 */
public final class FieldValueCallback implements DateTimePicker.TextListener {
    public final CreateCustomerFragment fragment;
    public final BWOrgFieldText field;
    public final String key;
    public final int kind;

    public FieldValueCallback(CreateCustomerFragment fragment, BWOrgFieldText field, String key, int kind) {
        this.fragment = fragment;
        this.field = field;
        this.key = key;
        this.kind = kind;
    }

    @Override
    public final void onTextChanged(String value) {
        // The value is stored on the field before the display is updated, so both hold the same
        // text once this returns.
        field.setCurrentValue(value);
        fragment.setInfoItemValue(value, key);
    }
}
