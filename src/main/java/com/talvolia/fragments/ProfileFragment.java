/*
 * Builds and drives the profile screen. setIdentity replaces every child row with new
 * InfoItemFragments, commits them at once, then requests the personal info. Each row's tag encodes
 * what it edits: a fixed name, an org id, a field id or a list position. onTagClicked parses the
 * tag back and picks the matching picker and listener, and the listeners update the row under the
 * same tag through the static showFieldLoading and setFieldValue. humanIdentity is the state every
 * click reads, so clicks before setIdentity do nothing.
 */
package com.talvolia.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.hach.fleet.R;
import com.talvolia.activities.AddAddressActivity;
import com.talvolia.activities.AddPhoneActivity;
import com.talvolia.datamodel.BWAddress;
import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.datamodel.BWOrgField;
import com.talvolia.datamodel.BWOrgFieldDate;
import com.talvolia.datamodel.BWOrgFieldText;
import com.talvolia.datamodel.BWOrgFieldTextEnum;
import com.talvolia.datamodel.BWOrgProfile;
import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWPhone;

import java.util.List;

import app.fleet2.OrganizationService;
import parcels.ParcelableAddress;
import parcels.ParcelablePhone;
import app.fleet2.ServiceFactory;
import app.ui.BaseFragment;
import app.ui.IdentityUpdateCallback;
import app.ui.JobTitleSaver;
import app.ui.ProfileIdentityCallback;
import app.ui.ProfileInfoCallback;
import app.ui.ProfileNameSaver;
import app.util.DateTimePicker;

/**
 * The signed-in user's profile: title and names, then per organisation the job title and the
 * editable organisation fields. Each row is an InfoItemFragment found by its click tag; a click
 * opens a picker whose listener saves the value and shows it (or the old one on failure).
 */
public class ProfileFragment extends BaseFragment {

    public BWHumanIdentity humanIdentity;
    public boolean infoLoaded;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_profile;
    }

    @Override
    public void setupView(ServiceFactory services, View view) {
    }

    /** Builds the rows for identity; names come from the personal info loaded afterwards. */
    public void setIdentity(BWHumanIdentity identity) {
        // Kept for onTagClicked, which looks up phones, addresses, profiles and fields in it;
        // infoLoaded is reset for each new identity.
        humanIdentity = identity;
        infoLoaded = false;
        Resources resources = getResources();
        String na = resources.getString(R.string.NA);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Old rows are removed in the same transaction, so calling again with a new identity
        // leaves no duplicate tags.
        for (androidx.fragment.app.Fragment old : getChildFragmentManager().getFragments()) {
            transaction.remove(old);
        }
        // All three start with the NA placeholder text until that info arrives.
        addItem(transaction, resources.getString(R.string.Title), na, "CLICK_TAG_TITLE");
        addItem(transaction, resources.getString(R.string.first_name), na, "CLICK_TAG_FIRST_NAME");
        addItem(transaction, resources.getString(R.string.last_name), na, "CLICK_TAG_LAST_NAME");
        for (BWOrgProfile profile : identity.getProfiles()) {
            int orgId = profile.getOrgId();
            addItem(transaction, profile.getOrgName() + " - " + resources.getString(R.string.job_title),
                    profile.getJobTitleOrEmpty(getContext()), "CLICK_TAG_JOB_TITLE-" + orgId);
            // Only text, enum and date fields get a row; any other field type is skipped by the
            // continue.
            for (BWOrgField field : identity.getFields(orgId)) {
                String value;
                if (field instanceof BWOrgFieldText) {
                    value = ((BWOrgFieldText) field).getCurrentValue();
                } else if (field instanceof BWOrgFieldTextEnum) {
                    value = ((BWOrgFieldTextEnum) field).getCurrentValue();
                } else if (field instanceof BWOrgFieldDate) {
                    BWOrgFieldDate date = (BWOrgFieldDate) field;
                    // Date values become display text using the field's time zone and whether it
                    // includes a time.
                    value = BWOrgFieldDate.getValueString(getContext(), date.getCurrentValue(), date.getTimeZone(), date.isTimeIncluded());
                } else {
                    continue;
                }
                addItem(transaction, field.getTitleAndRequired(), value, "CLICK_TAG_FIELD-" + field.getId());
            }
        }
        // Phones and addresses open their own screens, which add, change or delete them.
        List<BWPhone> phones = identity.getPhones();
        // Rows are tagged by list position. With two phones the tags are CLICK_TAG_PHONE-0 and
        // CLICK_TAG_PHONE-1, and the add row takes CLICK_TAG_PHONE-2, the list size. onTagClicked
        // finds no phone at that position and opens an empty add screen.
        for (int i = 0; i < phones.size(); i++) {
            addItem(transaction, phones.get(i).getPhoneTitleMultilineString(i, phones.size(), getContext()).toString(),
                    phones.get(i).getInternationalFormat(), "CLICK_TAG_PHONE-" + i);
        }
        addItem(transaction, resources.getString(R.string.AddPhone), "", "CLICK_TAG_PHONE-" + phones.size());
        List<BWAddress> addresses = identity.getAddresses();
        for (int i = 0; i < addresses.size(); i++) {
            addItem(transaction, addresses.get(i).getAddressTitleMultilineString(i, addresses.size(), getContext()).toString(),
                    addresses.get(i).getAddressString(getContext()), "CLICK_TAG_ADDRESS-" + i);
        }
        // The address add row uses the same size-as-position rule as the phones.
        addItem(transaction, resources.getString(R.string.AddAddress), "", "CLICK_TAG_ADDRESS-" + addresses.size());
        // commitNow runs the transaction before returning, so the rows already exist when the
        // personal info request starts.
        transaction.commitNow();
        // The identity's id and private keys go with the request; ProfileInfoCallback gets this
        // fragment to fill in the result.
        OrganizationService.loadPersonalInfo(identity.getId(), identity.getPrivateKeys(), new ProfileInfoCallback(this, getContext()));
    }

    /**
     * The tag is both the fragment tag used by findFragmentByTag and the click tag handed to the
     * row. A null value shows as empty text, and every row uses the pen item type.
     */
    private void addItem(FragmentTransaction transaction, String title, String value, String tag) {
        transaction.add(R.id.profile_items_layout, InfoItemFragment.newInstance(title, value == null ? "" : value, tag, InfoItemFragment.InfoItemType._pen_), tag);
    }

    /**
     * An unknown tag, or a click before setIdentity, does nothing. Text edits go through the
     * shared text picker at the end. Enum and date fields open their own pickers and return, and
     * phone or address rows start an activity instead.
     */
    public void onTagClicked(String tag) {
        InfoItemFragment item = (InfoItemFragment) getChildFragmentManager().findFragmentByTag(tag);
        if (item == null || humanIdentity == null) {
            return;
        }
        Context context = getContext();
        String title = item.titleView.getText().toString();
        String current = item.getTextValue();
        DateTimePicker.TextListener listener = null;
        if (tag.equals("CLICK_TAG_TITLE")) {
            listener = new ProfileIdentityCallback(this, tag, current, context);
        } else if (tag.equals("CLICK_TAG_FIRST_NAME")) {
            listener = new IdentityUpdateCallback(this, tag, current, context);
        } else if (tag.equals("CLICK_TAG_LAST_NAME")) {
            listener = new ProfileNameSaver(this, tag, current, context);
        } else if (tag.startsWith("CLICK_TAG_JOB_TITLE-")) {
            // Everything after the first '-' is the id: for CLICK_TAG_JOB_TITLE-12 that is 12.
            int orgId = Integer.parseInt(tag.substring(tag.indexOf("-") + 1));
            BWOrgProfile profile = humanIdentity.getProfile(orgId);
            listener = new JobTitleSaver(this, tag, new BWOrganization(orgId, profile.getOrgName(), null, null, null), current, context);
        } else if (tag.startsWith("CLICK_TAG_PHONE-") || tag.startsWith("CLICK_TAG_ADDRESS-")) {
            int pos = Integer.parseInt(tag.substring(tag.indexOf("-") + 1));
            List<BWPhone> phones = humanIdentity.getPhones();
            List<BWAddress> addresses = humanIdentity.getAddresses();
            // A position below the list size edits that item; a position equal to it (the add row)
            // puts a null extra, for a new item.
            Intent intent = tag.startsWith("CLICK_TAG_PHONE-")
                    ? new Intent(context, AddPhoneActivity.class).putExtra("KEY_PHONE_TO_UPDATE", pos < phones.size() ? new ParcelablePhone(phones.get(pos)) : null)
                    : new Intent(context, AddAddressActivity.class).putExtra("KEY_ADDRESS_TO_UPDATE", pos < addresses.size() ? new ParcelableAddress(addresses.get(pos)) : null);
            startActivity(intent);
        } else if (tag.startsWith("CLICK_TAG_FIELD-")) {
            int fieldId = Integer.parseInt(tag.substring(tag.indexOf("-") + 1));
            // Searches all of the identity's fields, not just one organisation's, matching on id.
            for (BWOrgField field : humanIdentity.getFields()) {
                if (field.getId() != fieldId) {
                    continue;
                }
                if (field instanceof BWOrgFieldText) {
                    listener = new TextFieldSaveListener(this, tag, (BWOrgFieldText) field, current, context);
                } else if (field instanceof BWOrgFieldTextEnum) {
                    List<String> values = ((BWOrgFieldTextEnum) field).getValues();
                    final DateTimePicker.TextListener enumListener = new OrgFieldSaveListener(this, tag, (BWOrgFieldTextEnum) field, current, context);
                    // The enum picker is anchored to the row's view and offers the field's allowed
                    // values; it replaces the text picker, hence the return.
                    DateTimePicker.showListPicker(getActivity(), item.getView(), current, values, enumListener);
                    return;
                } else if (field instanceof BWOrgFieldDate) {
                    BWOrgFieldDate date = (BWOrgFieldDate) field;
                    // The current date is both the picker's starting value and the listener's
                    // previousValue.
                    DateTimePicker.show(date.isTimeIncluded(), getActivity(), title, date.getCurrentValue(), date.getTimeZone(),
                            new DateFieldSaveListener(this, tag, date, date.getCurrentValue(), context));
                    return;
                }
            }
        }
        if (listener != null) {
            DateTimePicker.showTextPicker(getActivity(), title, current, listener);
        }
    }

    /** Shows the row's loading indicator while its value is being saved. */
    public static void showFieldLoading(ProfileFragment fragment, String tag) {
        // The lookup and the view change run through runOnUiThread, so save callbacks may call
        // this; a row that is gone or has no indicator is ignored.
        fragment.runOnUiThread(() -> {
            InfoItemFragment item = (InfoItemFragment) fragment.getChildFragmentManager().findFragmentByTag(tag);
            if (item != null && item.loadingIndicator != null) {
                item.loadingIndicator.setVisibility(View.VISIBLE);
            }
        });
    }

    /** Shows value in the row and ends its loading state. */
    public static void setFieldValue(ProfileFragment fragment, String value, String tag) {
        fragment.runOnUiThread(() -> {
            InfoItemFragment item = (InfoItemFragment) fragment.getChildFragmentManager().findFragmentByTag(tag);
            // The value is written into the row's arguments under KeyText, so it is kept even when
            // the row's views do not exist yet. The views are refreshed only if textView is set.
            Bundle args = item == null ? null : item.getArguments();
            if (args != null) {
                args.putCharSequence("KeyText", value);
                if (item.textView != null) {
                    item.applyArguments();
                }
            }
        });
    }
}
