/*
 * Lets the user pick a tag for one trip and reports whether it changed. The trip's UUID and
 * current tag arrive as intent extras and are passed to a TripTagFragment below a header. On back,
 * the fragment's selection is compared with the starting tag to set the activity result. Without
 * extras no fragment is built, and back closes the screen with no result set.
 */
package com.talvolia.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.hach.fleet.R;

import app.callbacks.BaseActivity;

import app.fleet2.ServiceFactory;

import app.ui.HeaderFragment;
import app.ui.TripTagFragment;

/**
 * TagActivity allows a user to assign a tag for a trip.
 */
public class TagActivity extends BaseActivity {

    /**
     * Copied from the intent extras in onServicesReady; tripTag is the starting value the
     * selection is compared with on back.
     */
    public String tripUuid;
    public String tripTag;
    public TripTagFragment tagFragment;

    @Override
    public final void onServicesReady(ServiceFactory serviceFactory) {

        Resources resources = getResources();

        clearTopPanel();
        HeaderFragment headerFragment = HeaderFragment.newInstance(0, resources.getString(R.string.tag), true);
        addTopFragment(headerFragment);
        clearMiddlePanel();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tripUuid = bundle.getString("KeyTripUuid");
            tripTag = bundle.getString("KeyTripTag");

            TripTagFragment fragment = new TripTagFragment();
            Bundle arguments = new Bundle();
            arguments.putString("KeyTripUuid", tripUuid);
            arguments.putString("KeyTripTag", tripTag);
            fragment.setArguments(arguments);
            tagFragment = fragment;
            addScrollableFragment(fragment);
        }
    }

    @Override
    public final void onHeaderBack() {

        // The header's back arrow takes the same path as back.
        onBackPressed();
    }

    @Override
    public final void onLoadData() {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onBackPressed() {
        // While paused, back is ignored entirely and the screen stays open.
        if (!paused) {
            if (tagFragment != null) {
                final Intent intent = new Intent();
                String tag;
                // The selection is mapped to its string form; any value not listed becomes DRIVER.
                switch (tagFragment.selectedTag) {
                    case TAG_PASSENGER:
                        tag = "PASSENGER";
                        break;
                    case TAG_PUBLIC_TRANSPORTATION:
                        tag = "PUBLIC_TRANSPORT";
                        break;
                    case TAG_WATER:
                        tag = "WATER";
                        break;
                    case TAG_OTHER:
                        tag = "OTHER";
                        break;
                    default:
                        tag = "DRIVER";
                        break;
                }
                // For example, starting at DRIVER and choosing TAG_WATER gives WATER, which
                // differs, so the caller gets RESULT_OK with the trip UUID; an unchanged tag gives
                // RESULT_CANCELED.
                if (tag.equals(tripTag)) {
                    // Trip tag was not changed.
                    setResult(Activity.RESULT_CANCELED, intent);
                }
                else {
                    intent.putExtra("tripUuid", tripUuid);
                    setResult(Activity.RESULT_OK, intent);
                }
            }

            super.onBackPressed();
            // The slide transition follows super.onBackPressed so it applies to this activity
            // closing.
            overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
        }
    }
}
