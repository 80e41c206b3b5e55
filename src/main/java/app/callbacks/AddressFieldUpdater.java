/*
 * Writes text from a DateTimePicker text dialog into one field of the AddAddressActivity's
 * address, then mirrors the same text in that field's list item title. index picks the field.
 */
package app.callbacks;

import com.talvolia.activities.AddAddressActivity;

import app.util.DateTimePicker;

public final class AddressFieldUpdater implements DateTimePicker.TextListener {
    public final int index;
    public final AddAddressActivity activity;

    public AddressFieldUpdater(AddAddressActivity addAddressActivity, int i) {
        this.index = i;
        this.activity = addAddressActivity;
    }

    @Override
    public final void onTextChanged(String str) {
        int i = this.index;
        AddAddressActivity addAddressActivity = this.activity;
        switch (i) {
            case 0:
                addAddressActivity.address.setLabel(str);
                addAddressActivity.labelItem.setTitleAsync(str);
                break;
            case 1:
                addAddressActivity.address.setLine1(str);
                addAddressActivity.line1Item.setTitleAsync(str);
                break;
            case 2:
                addAddressActivity.address.setPostalCode(str);
                addAddressActivity.postalCodeItem.setTitleAsync(str);
                break;
            default:
                addAddressActivity.address.setState(str);
                addAddressActivity.stateItem.setTitleAsync(str);
                break;
        }
    }
}
