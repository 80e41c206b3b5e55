/*
 * Legal menu built in onServicesReady: a header, rows for the privacy policy and the terms of use,
 * an optional delete-account row and a version row. Each row carries its MenuItem ordinal as its
 * id. onItemClick maps that id back to a MenuItem and then opens a document, asks to confirm
 * account deletion or counts version taps.
 */
package com.talvolia.activities;

import android.content.Intent;

import app.ui.DividerFragment;
import app.ui.HeaderFragment;
import app.ui.SubHeaderFragment;
import app.ui.TextRowFragment;
import app.callbacks.BaseActivity;
import app.callbacks.FocusListenerImpl;
import app.callbacks.DialogNoOpListener;
import app.fleet2.ServiceFactory;
import app.fleet2.ThemeStyler;
import app.util.DialogUtils;
import app.util.FlagStore;
import app.util.ScreenCallbacks;
import app.document.DocumentViewer;

import com.talvolia.common.BWApplication;
import com.hach.fleet.R;

import java.lang.ref.WeakReference;

public class LegalActivity extends BaseActivity implements
        ScreenCallbacks {

    public static final int defaultCode = 0;

    /**
     * Taps on the version row since the menu was last built; onServicesReady resets it to 0.
     */
    public int versionTapCount;

    /**
     * Each constant's ordinal is the row id given to TextRowFragment and is read back in
     * onItemClick through values(). Reordering the constants changes which row does what.
     */
    public enum MenuItem {
        _privacy_,
        _tou_,
        _delete_account_,
        _version_
    }

    @Override
    public final void onServicesReady(ServiceFactory services) {
        ThemeStyler settings = (ThemeStyler) getServices()
                .getService(29);

        versionTapCount = 0;

        // Each panel is cleared before rows are added, so a repeated onServicesReady does not
        // stack a second copy of the menu.
        clearTopPanel();
        addTopFragment(HeaderFragment.newInstance(0,
                getResources().getString(R.string.legal),
                true));


        clearScrollablePanel();
        addScrollableFragment(SubHeaderFragment.createEmpty());

        addScrollableFragment(TextRowFragment.createSimple(MenuItem._privacy_.ordinal(), getResources().getString(R.string.privacy_policy_menu), true));
        addScrollableFragment(new DividerFragment());
        addScrollableFragment(TextRowFragment.createSimple(MenuItem._tou_.ordinal(), getResources().getString(R.string.terms_of_use_menu), true));
        addScrollableFragment(new DividerFragment());

        // The delete-account row and its divider appear only when "login.signup.enable" is true,
        // which is also the default when the flag is unset. Leaving the row out does not shift the
        // version row's id, because ids are ordinals, not positions.
        if (FlagStore.getBoolean(this, "login.signup.enable", true)) {
            addScrollableFragment(TextRowFragment.createSimple(MenuItem._delete_account_.ordinal(), getResources().getString(R.string.delete_account), true));
            addScrollableFragment(new DividerFragment());
        }

        addScrollableFragment(SubHeaderFragment.createEmpty());
        // The version text is a fixed string passed to the row, not read from the package.
        addScrollableFragment(TextRowFragment.create(MenuItem._version_.ordinal(), getResources().getString(R.string.version), "21.0.23042802.337 (337)", R.color.gray, false));
    }

    @Override
    public final void onHeaderBack() {
        onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public final void onLoadData() {

    }

    @Override
    public final void onItemClick(int position) {
        // values() indexes by ordinal, so ids 0 to 3 map to the four constants and any other value
        // throws ArrayIndexOutOfBoundsException.
        MenuItem menuItem = LegalActivity.MenuItem.values()[position];

        switch (menuItem) {
            case _privacy_: {
                // Both document URLs come from getAppSettings(), not from the ThemeStyler fetched
                // in onServicesReady.
                DocumentViewer.open(this, getResources().getString(R.string.privacy_policy_menu), getAppSettings().privacyUrl);
                break;
            }
            case _tou_: {
                DocumentViewer.open(this, getResources().getString(R.string.terms_of_use_menu), getAppSettings().termsUrl);
                break;
            }
            case _delete_account_: {
                // The confirm listener gets this activity both directly and through this
                // WeakReference, which does not keep the activity reachable by itself.
                final WeakReference<BaseActivity> activityRef = new WeakReference<>(this);
                DialogUtils.showYesNoDialog(this,
                        getResources().getString(R.string.delete_account),
                        getResources().getString(R.string.delete_account_warning_1),
                        new FocusListenerImpl(1, this, activityRef),
                        new DialogNoOpListener(2));
                break;
            }
            case _version_: {
                versionTapCount++;
                // The tenth tap turns debugging on for the app and opens the settings screen, which
                // then shows its debug rows; later taps find it on and open nothing.
                if (versionTapCount >= 10) {
                    // debugEnabled lives on the application object, so it stays on after this
                    // screen closes and is seen by every screen that reads it.
                    if (!((BWApplication) getApplication()).debugEnabled) {
                        ((BWApplication) getApplication()).debugEnabled = true;
                        Intent intent = new Intent(LegalActivity.this, SettingsActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
                    }
                }
                break;
            }
        }
    }
}
