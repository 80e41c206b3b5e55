/*
 * Fills the organization details screen from a ParcelableOrg in the arguments and wires the leave
 * button to the hosting activity. onAttach captures the context as an OrganizationListener.
 * setupView reads the organization, fills the labels and decides whether the button shows. A click
 * passes the held organization back to the listener.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.fleet2.ServiceFactory;
import app.fleet2.SigninService;
import app.fleet2.ThemeStyler;
import parcels.ParcelableOrg;
import app.util.OrganizationListener;
import app.util.SpannableUtils;
import app.util.TypefaceCache;

import com.talvolia.datamodel.BWClientConfig;
import com.talvolia.datamodel.BWOrganization;
import com.hach.fleet.R;

/**
 * Display org details. Show details such as organization name, contact number, contact email(clickable)
 * Shows a button to "Leave Organization" at the bottom of the details page when the client config allows it
 */

public class OrgDetailsFragment extends BaseFragment {

    public BWOrganization organization;
    public OrganizationListener listener = null;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_org_details;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement OrganizationListener leaves listener null, so
            // leave-button clicks then do nothing.
            listener = (OrganizationListener) context;
        } catch (ClassCastException e) {
            listener = null;
        }
    }

    @Override
    public final void setupView(ServiceFactory services, View view) {

        ThemeStyler theme = getThemeService();

        // The section titles get the regular face; only the organization name is shown in bold.
        Typeface tfnxt = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        Typeface fball = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Bold.ttf");
        ((TextView) view.findViewById(R.id.organization_title)).setTypeface(tfnxt);
        ((TextView) view.findViewById(R.id.contact_name_title)).setTypeface(tfnxt);
        ((TextView) view.findViewById(R.id.contact_phone_title)).setTypeface(tfnxt);
        ((TextView) view.findViewById(R.id.contact_email_title)).setTypeface(tfnxt);

        Button leaveButton = view.findViewById(R.id.leave_button);
        leaveButton.setTypeface(tfnxt);
        theme.styleButton(leaveButton, true);
        leaveButton.setOnClickListener(view1 -> {
            if (organization != null) {
                if (listener != null) {
                    listener.onOrganization(organization);
                }
            }
        });
        // The button stays hidden until an organization is loaded and the config allows it, so the
        // early return below keeps it hidden.
        leaveButton.setVisibility(View.GONE);

        Bundle args = getArguments();
        if (args != null) {
            ParcelableOrg parcelable = args.getParcelable("keyOrg");
            if (parcelable != null) {
                organization = parcelable.value;
            }
        }

        // Without an organization, the detail fields are left as the layout defines them.
        if (organization == null) {
            return;
        }

        TextView tv = view.findViewById(R.id.organization);
        tv.setTypeface(fball);
        tv.setText(SpannableUtils.firstNonEmpty(organization.getName(), ""));

        tv = view.findViewById(R.id.contact_name);
        tv.setTypeface(tfnxt);
        tv.setText(SpannableUtils.firstNonEmpty(organization.getContactName(), ""));

        tv = view.findViewById(R.id.contact_phone);
        tv.setTypeface(tfnxt);
        tv.setText(SpannableUtils.firstNonEmpty(organization.getContactPhone(), ""));
        // Matched phone numbers become tel: links, using Linkify's own phone match and transform
        // filters.
        Linkify.addLinks(tv, Patterns.PHONE, "tel:",
                Linkify.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter);

        tv = view.findViewById(R.id.contact_email);
        tv.setTypeface(tfnxt);
        tv.setLinksClickable(true);
        // The auto-link mask is set before setText because auto-linking is applied when text is
        // set.
        tv.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
        tv.setText(SpannableUtils.firstNonEmpty(organization.getContactEmail(), ""));

        SigninService settingsService = getSettingsService();
        int orgId = organization.getId();
        BWClientConfig config = settingsService.loadClientConfig();
        // A missing config shows the button; otherwise the config decides for this organization
        // id.
        boolean showLeaveButton = config == null || config.showLeaveFleet(orgId);
        leaveButton.setVisibility(showLeaveButton ? View.VISIBLE : View.GONE);
    }

}
