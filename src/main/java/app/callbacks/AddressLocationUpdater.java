/*
 * Writes text from a DateTimePicker text dialog into the address's second line, city or country
 * name, and puts the same text in the matching list item title.
 */
package app.callbacks;

import com.talvolia.activities.AddAddressActivity;

import app.util.DateTimePicker;

public final class AddressLocationUpdater implements DateTimePicker.TextListener {
    public final int index;
    public final AddAddressActivity activity;

    public AddressLocationUpdater(AddAddressActivity addAddressActivity, int i) {
        this.index = i;
        this.activity = addAddressActivity;
    }

    @Override
    public final void onTextChanged(String str) {
        int i = this.index;
        AddAddressActivity addAddressActivity = this.activity;
        switch (i) {
            case 0:
                addAddressActivity.address.setLine2(str);
                addAddressActivity.line2Item.setTitleAsync(str);
                break;
            case 1:
                addAddressActivity.address.setCity(str);
                addAddressActivity.cityItem.setTitleAsync(str);
                break;
            default:
                addAddressActivity.address.setCountryName(str);
                addAddressActivity.countryItem.setTitleAsync(str);
                break;
        }
    }
}
