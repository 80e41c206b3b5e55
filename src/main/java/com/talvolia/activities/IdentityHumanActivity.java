/*
 * Shows one person identity passed in as a parcel. It displays title and name rows, a username
 * row, one row per phone and per address, and, for non-customer accounts, attachments and comments
 * sections. Section headers carry `HumanSection` ordinals, and `onSelectionChanged` shows or hides
 * that section's fragments in one transaction. Personal details are requested from the
 * organization service with `IdentityInfoCallback`, and the rows start with the NA placeholder or
 * empty text. Address rows carry `CLICK_TAG_ADDRESS-<index>` tags, which `onTagClicked` turns into
 * a maps intent; any other tag goes to the attachments fragment.
 */
package com.talvolia.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.callbacks.BaseActivity;
import app.callbacks.IdentityInfoCallback;
import app.fleet2.OrganizationService;
import app.fleet2.ServiceFactory;
import app.ui.DividerFragment;
import app.ui.HeaderFragment;
import app.util.AccountSettings;

import com.talvolia.datamodel.BWAddress;
import com.talvolia.datamodel.BWHumanIdentity;
import com.talvolia.datamodel.BWPhone;
import com.talvolia.fragments.AttachmentsFragment;
import com.talvolia.fragments.CommentsFragment;
import com.talvolia.fragments.InfoItemFragment;
import com.talvolia.fragments.SelectableHeaderFragment;
import com.hach.fleet.R;

import parcels.HumanIdentityParcel;

import java.util.ArrayList;

public class IdentityHumanActivity extends BaseActivity implements SelectableHeaderFragment.SelectionChangeListener, InfoItemFragment.InfoItemClickListener
{
    // Model
    public String title;
    /**
     * Stays null when the intent has no parcel; then only the name and username rows are built.
     */
    public BWHumanIdentity identity;
    /**
     * -1 when the intent lacks `KeyOrgId`; passed on to `CommentsFragment`.
     */
    public int orgId;

    // UI
    public InfoItemFragment titleFragment;
    public InfoItemFragment firstNameFragment;
    public InfoItemFragment lastNameFragment;
    public InfoItemFragment usernameFragment;
    /**
     * These lists are filled in `onServicesReady` and shown or hidden together when the Details
     * section toggles.
     */
    public ArrayList<InfoItemFragment> phoneFragments;
    public ArrayList<InfoItemFragment> addressFragments;
    /**
     * Stays null for customer accounts or when there is no identity; its section header is then
     * never added.
     */
    public AttachmentsFragment attachmentsFragment;
    public CommentsFragment commentsFragment;

    // Types
    public enum HumanSection { eDetails, eAttachments, eComments }

    // Initialization
    @Override
    public final void onServicesReady(ServiceFactory services)
    {
        Intent intent = getIntent();
        HumanIdentityParcel identityParcelWrapper = intent.getParcelableExtra("KeyHumanIdentity");
        if (identityParcelWrapper != null)
        {
            identity = (BWHumanIdentity) identityParcelWrapper.value;
        }

        orgId = intent.getIntExtra("KeyOrgId", -1);

        title = intent.getStringExtra("KeyTitle");
        // A missing or empty title falls back to the Vehicle string.
        if ((title == null) || (title.isEmpty()))
        {
            title = getResources().getString(R.string.Vehicle);
        }

        clearTopPanel();
        addTopFragment(HeaderFragment.newInstance(0, title, true));

        Resources resources = getResources();
        Context context = getApplicationContext();
        String na = resources.getString(R.string.NA);

        clearScrollablePanel();
        addScrollableFragment(DividerFragment.newInstance(R.dimen.view_size_10_dip));
        // The name rows start with the NA text as their value.
        titleFragment = InfoItemFragment.newInstance(resources.getString(R.string.Title), na, null, InfoItemFragment.InfoItemType._none_);
        addScrollableFragment(titleFragment);
        firstNameFragment = InfoItemFragment.newInstance(resources.getString(R.string.first_name), na, null, InfoItemFragment.InfoItemType._none_);
        addScrollableFragment(firstNameFragment);
        lastNameFragment = InfoItemFragment.newInstance(resources.getString(R.string.last_name), na, null, InfoItemFragment.InfoItemType._none_);
        addScrollableFragment(lastNameFragment);

        addScrollableFragment(DividerFragment.newInstance(R.dimen.view_size_10_dip));
        String sectionTitle = resources.getString(R.string.Details);
        // Details is created with the flag true and the two later sections with false; the header
        // id is the section's ordinal.
        addScrollableFragment(SelectableHeaderFragment.newInstance(HumanSection.eDetails.ordinal(), sectionTitle, true));
        addScrollableFragment(DividerFragment.newInstance(R.dimen.view_size_1_dip));

        // The username row starts with an empty value rather than NA.
        usernameFragment = InfoItemFragment.newInstanceWithOptions(resources.getString(R.string.username), "", null, InfoItemFragment.InfoItemType._none_,
                R.color.dark_gray, R.color.dark_gray, R.color.white, "", "", 2);
        addScrollableFragment(usernameFragment);


        // The lists are created even with no identity, so the Details loops in
        // `onSelectionChanged` just run over empty lists.
        phoneFragments = new ArrayList<>();
        addressFragments = new ArrayList<>();

        if (identity != null)
        {
            OrganizationService fleetService = (OrganizationService) ServiceFactory.getInstance(getApplicationContext()).getService(2);
            // Requests personal info by identity id and private keys; the callback holds this
            // activity and the NA text.
            fleetService.loadPersonalInfo(identity.getId(), identity.getPrivateKeys(), new IdentityInfoCallback(this, na));

            int phoneCount = identity.getPhones().size();
            for (int i = 0; i < phoneCount; ++i)
            {
                BWPhone phone = identity.getPhones().get(i);
                // The title depends on the row index and total count. This local `title` hides the
                // `title` field inside the loop.
                CharSequence title = phone.getPhoneTitleMultilineString(i, phoneCount, context);
                String value = phone.getPhoneOrEmpty(context);
                InfoItemFragment phoneFrag = InfoItemFragment.newInstanceWithOptions(title, value, null, InfoItemFragment.InfoItemType._none_, R.color.dark_gray, R.color.dark_gray, R.color.white, "", "", 4);
                addScrollableFragment(phoneFrag);
                phoneFragments.add(phoneFrag);
            }

            int addressCount = identity.getAddresses().size();
            for (int i = 0; i < addressCount; ++i)
            {
                BWAddress address = identity.getAddresses().get(i);
                CharSequence title = address.getAddressTitleMultilineString(i, addressCount, getApplicationContext());
                CharSequence value = address.getAddressMultilineString(getApplicationContext());
                // The suffix is the address's index in `identity.getAddresses()`, which
                // `onTagClicked` parses back. For example, the third address gets
                // `CLICK_TAG_ADDRESS-2`.
                String tag = "CLICK_TAG_ADDRESS-" + i;
                InfoItemFragment addressFrag = InfoItemFragment.newInstanceWithOptions(title, value, tag, InfoItemFragment.InfoItemType._arrow_, R.color.dark_gray, R.color.dark_gray, R.color.white, "", "", 0);
                addScrollableFragment(addressFrag);
                addressFragments.add(addressFrag);
            }
            // Customers get neither section. Because their headers are skipped too, no selection
            // event for `eAttachments` or `eComments` arrives.
            if (!AccountSettings.getInstance(this).isCustomer())
            {
                addScrollableFragment(DividerFragment.newInstance(R.dimen.view_size_10_dip));
                attachmentsFragment = AttachmentsFragment.newInstance(identity.getId(), AttachmentsFragment.AttachmentsMode.eIdentity, identity.getAttachments());
                sectionTitle = resources.getString(R.string.Attachments);
                addScrollableFragment(SelectableHeaderFragment.newInstance(HumanSection.eAttachments.ordinal(), sectionTitle, false));
                addScrollableFragment(attachmentsFragment);

                addScrollableFragment(DividerFragment.newInstance(R.dimen.view_size_10_dip));
                commentsFragment = CommentsFragment.newInstance(identity.getId(), orgId, CommentsFragment.CommentsMode.eIdentityComment);
                sectionTitle = resources.getString(R.string.Comments);
                addScrollableFragment(SelectableHeaderFragment.newInstance(HumanSection.eComments.ordinal(), sectionTitle, false));
                addScrollableFragment(commentsFragment);
            }
        }

        // All rows added above are committed together here.
        commitScrollablePanel();
    }

    @Override
    public final void onHeaderBack()
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public final void onLoadData()
    {
    }

    // Handlers
    @Override
    public final void onPause()
    {
        super.onPause();
    }

    @Override
    public final void onResumeFragments()
    {
        super.onResumeFragments();
    }

    @Override
    public final void onTagClicked(String tag)
    {
        if (tag.startsWith("CLICK_TAG_ADDRESS-"))
        {
            try
            {
                // Takes the text after the first hyphen, so `CLICK_TAG_ADDRESS-2` gives index 2. A
                // bad number or index throws, and the empty catch turns the tap into a no-op.
                int addressIndex = Integer.parseInt(tag.substring(tag.indexOf("-") + 1));
                BWAddress address = identity.getAddresses().get(addressIndex);
                double latitude = address.getLat();
                double longitude = address.getLng();
                String addressStr = address.getAddressString(getApplicationContext());

                // An address string equal to the NA text means no usable address.
                boolean addressValid = (!addressStr.equals(getString(R.string.NA)));
                // `&&` binds tighter than `||`. A map opens for a usable address, or for
                // coordinates where both values are non-zero.
                if (addressValid || (latitude != 0) && (longitude != 0))
                {
                    StringBuilder builder = new StringBuilder();
                    builder.append("geo:");
                    if (addressValid)
                    {
                        // With an address, the URI is `geo:lat,lng?q=<encoded address>`. For
                        // example, 1.5, 2.5 and "1 Main St" give `geo:1.5,2.5?q=1%20Main%20St`.
                        builder.append(latitude);
                        builder.append(",");
                        builder.append(longitude);
                        builder.append("?q=");
                        builder.append(Uri.encode(addressStr));
                    }
                    else
                    {
                        // With coordinates only, the point goes in the query: `geo:0,0?q=1.5,2.5`.
                        builder.append("0,0?q=");
                        builder.append(latitude);
                        builder.append(",");
                        builder.append(longitude);
                    }

                    Uri gmmIntentUri = Uri.parse(builder.toString());

                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // This limits the intent to the Google Maps app. If it is not installed,
                    // `startActivity` throws and the catch swallows it.
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                }
            }
            catch (Exception ex)
            {}
        }
        else
        {
            // Tags other than address tags are forwarded only when an attachments section exists.
            if (attachmentsFragment != null)
            {
                attachmentsFragment.onTagClicked(tag);
            }
        }
    }

    @Override
    public final void onSelectionChanged(int selectedSectionIndex, boolean expanded)
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The index is the ordinal given to `SelectableHeaderFragment.newInstance`, so it maps
        // straight back to the section.
        HumanSection selectedSection = HumanSection.values()[selectedSectionIndex];

        switch (selectedSection)
        {
            case eDetails:

                // Details toggles the username, phone and address rows; the title and name rows
                // above the header stay visible.
                if (expanded) transaction.show(usernameFragment);
                else transaction.hide(usernameFragment);
                for (Fragment phoneFragment : phoneFragments)
                {
                    if (expanded) transaction.show(phoneFragment);
                    else transaction.hide(phoneFragment);
                }
                for (Fragment addressFragment : addressFragments)
                {
                    if (expanded) transaction.show(addressFragment);
                    else transaction.hide(addressFragment);
                }
                break;

            case eAttachments:
                if (expanded)
                {
                    transaction.show(attachmentsFragment);
                }
                else transaction.hide(attachmentsFragment);
                break;

            case eComments:
                if (expanded)
                {
                    transaction.show(commentsFragment);
                    // Expanding Comments also refreshes them; collapsing hides the keyboard, which
                    // a comment entry may have opened.
                    commentsFragment.refresh();
                }
                else
                {
                    transaction.hide(commentsFragment);
                    hideKeyboard();
                }
                break;

            default:
                break;
        }
        // A single commit applies every show or hide above; the default branch commits an empty
        // transaction.
        transaction.commit();
    }
}
