/*
 * Pushes a value picked in a DateTimePicker dialog back into the record being edited. Each
 * callback first writes the value into the activity's model object (editedPhone or address), then
 * refreshes the list item that shows that field. Every field arrives untyped and is cast on use,
 * so the caller must pair each method with the right target and arg.
 */
package app.callbacks;

import android.content.Context;
import android.content.res.Resources;

import com.talvolia.activities.AddAddressActivity;
import com.talvolia.activities.AddPhoneActivity;
import com.talvolia.datamodel.BWAddress;
import com.talvolia.datamodel.BWOrganization;
import com.hach.fleet.R;

import app.fleet2.OrganizationService;
import app.util.DateTimePicker;


import java.util.Iterator;

/**
 * Shared callback whose target and arg types depend on the method called. onBooleanChanged uses
 * AddPhoneActivity and Resources. onTextChanged uses AddAddressActivity with OrganizationService or Context.
 * Mismatched arguments throw ClassCastException on the casts.
 */
public final class AddressFieldCallback implements DateTimePicker.TextListener, DateTimePicker.BooleanListener {
    /**
     * Chooses the branch in onTextChanged: 0 sets the organization, and any other value sets the
     * address type. onBooleanChanged ignores it.
     */
    public final int kind;
    public final Object target;
    public final Object arg;

    public AddressFieldCallback(int i, Object target, Object arg) {
        this.kind = i;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void onBooleanChanged(boolean isPrimary) {
        AddPhoneActivity activity = (AddPhoneActivity) target;
        Resources r = (Resources) arg;
        activity.editedPhone.setPrimary(isPrimary);
        // The item title shows a yes or no string resource, not the raw boolean; for example, true
        // selects R.string.yes.
        int primary = R.string.no;
        if (isPrimary) {
            primary = R.string.yes;
        }
        activity.primaryItem.setTitleAsync(r.getString(primary));
    }

    @Override
    public final void onTextChanged(String str) {
        switch (kind) {
            case 0:
                AddAddressActivity activity = (AddAddressActivity) target;
                OrganizationService organizationService = (OrganizationService) arg;
                activity.address.setOrgName(str);
                BWAddress address = activity.address;
                // The first organization whose name equals the text exactly, with case counting,
                // supplies the id. If none matches, the id falls back to 0, but the typed name is
                // still stored as the org name.
                Iterator<BWOrganization> it = organizationService.getOrganizations().iterator();
                int i;
                while (true) {
                    if (!it.hasNext()) {
                        i = 0;
                        break;
                    }
                    BWOrganization organization = it.next();
                    if (organization.getName().equals(str)) {
                        i = organization.getId();
                        break;
                    }
                }
                address.setOrgId(i);
                activity.organizationItem.setTitleAsync(str);
                break;
            default:
                AddAddressActivity addAddressActivity = (AddAddressActivity) target;
                Context context = (Context) arg;
                // The title is read back through getTypeDisplayable rather than echoing str, so
                // the item shows the type as the address now reports it.
                addAddressActivity.address.setTypeDisplayable(context, str);
                addAddressActivity.typeItem.setTitleAsync(addAddressActivity.address.getTypeDisplayable(context));
                break;
        }
    }

}
