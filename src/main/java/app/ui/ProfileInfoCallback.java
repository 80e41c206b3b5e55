/*
 * Listener for the personal-info load that writes the title, first name and last name into the
 * profile fragment's fields, each field addressed by its click tag.
 */
package app.ui;

import android.content.Context;

import app.fleet2.OrganizationService;

import com.talvolia.datamodel.BWPersonalInfo;
import com.talvolia.fragments.ProfileFragment;

public final class ProfileInfoCallback implements OrganizationService.PersonalInfoListener {
	final Context context;
	final ProfileFragment fragment;

	public ProfileInfoCallback(ProfileFragment fragment, Context context) {
		this.fragment = fragment;
		this.context = context;
	}

	@Override
	public final void onEmpty() {
		// When there is no info, all three fields are set to empty strings and infoLoaded is left
		// unchanged.
		ProfileFragment profileFragment = this.fragment;
		ProfileFragment.setFieldValue(profileFragment, "", "CLICK_TAG_TITLE");
		ProfileFragment.setFieldValue(profileFragment, "", "CLICK_TAG_FIRST_NAME");
		ProfileFragment.setFieldValue(profileFragment, "", "CLICK_TAG_LAST_NAME");
	}

	@Override
	public final void onLoaded(BWPersonalInfo info) {
		ProfileFragment profileFragment = this.fragment;
		// The flag is set before the fields are filled, so it is already true when setFieldValue
		// runs.
		profileFragment.infoLoaded = true;
		Context ctx = this.context;
		// Each getter receives the context, and the value it returns goes straight into the field.
		ProfileFragment.setFieldValue(profileFragment, info.getTitleOrEmpty(ctx), "CLICK_TAG_TITLE");
		ProfileFragment.setFieldValue(profileFragment, info.getFirstNameOrEmpty(ctx), "CLICK_TAG_FIRST_NAME");
		ProfileFragment.setFieldValue(profileFragment, info.getLastNameOrEmpty(ctx), "CLICK_TAG_LAST_NAME");
	}
}
