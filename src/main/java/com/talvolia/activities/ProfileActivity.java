/*
 * Profile screen that puts a header and a ProfileRequestFragment into the panels once services are
 * ready, then forwards tag clicks from info items to that fragment.
 */
package com.talvolia.activities;

import app.ui.HeaderFragment;
import app.callbacks.BaseActivity;
import app.fleet2.ServiceFactory;

import com.talvolia.fragments.InfoItemFragment;
import com.talvolia.fragments.ProfileRequestFragment;
import com.hach.fleet.R;

public class ProfileActivity extends BaseActivity implements InfoItemFragment.InfoItemClickListener {

    /**
     * Set in onServicesReady; until then onTagClicked ignores clicks.
     */
    public ProfileRequestFragment infoFragment;

    @Override
    public final void onServicesReady(ServiceFactory services) {
        clearTopPanel();
        addTopFragment(HeaderFragment.newInstance(0,
                getResources().getString(R.string.Profile),
                true));

        clearMiddlePanel();
        addMiddleFragment(infoFragment = new ProfileRequestFragment());
        // The bottom panel is cleared and left empty.
        clearBottomPanel();
    }

    @Override
    public final void onHeaderBack() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public final void onLoadData() {

    }

    @Override
    public final void onTagClicked(String tagName) {
        if (infoFragment != null) {
            infoFragment.onTagClicked(tagName);
        }
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
    }
}
