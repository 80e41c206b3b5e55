/*
 * Runs UI work for an InfoItemFragment and chooses the action by type. Type 0 ends the loading
 * state by showing the disclosure image, hiding the spinner and restoring the text colours; every
 * other type asks the fragment to refresh asynchronously.
 */
package app.ui;

import android.os.BaseBundle;
import android.view.View;

import app.callbacks.BaseActivity;
import com.talvolia.fragments.InfoItemFragment;

public final class InfoItemRunnable implements Runnable {

    public final int type;
    public final InfoItemFragment fragment;

    public InfoItemRunnable(InfoItemFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (type){
            case 0: {
                InfoItemFragment fragment = this.fragment;

                BaseActivity activity = (BaseActivity)fragment.getActivity();

                // Skips the update when the fragment has no activity or its BaseActivity is not
                // marked created; the cast assumes the host is a BaseActivity.
                if (activity == null || !activity.created) {
                    return;
                }

                fragment.disclosureImage.setVisibility(View.VISIBLE);
                fragment.loadingIndicator.setVisibility(View.GONE);
                fragment.textView.setTextColor(fragment.textColors);

                BaseBundle arguments = fragment.getArguments();

                if (arguments != null) {

                    InfoItemFragment.InfoItemType itemType;

                    // The stored int indexes the enum's declaration order and defaults to the
                    // first constant; an out-of-range value throws ArrayIndexOutOfBoundsException.
                    itemType = InfoItemFragment.InfoItemType.values()[arguments.getInt("KeyType", 0)];

                    // The cell stays clickable for every item type except _none_.
                    fragment.cellLayout.setClickable(itemType != InfoItemFragment.InfoItemType._none_);
                }
                break;
            }
            default: {
                if(this.fragment != null){
                    fragment.refreshAsync();
                }
               break ;
            }
        }
    }

}
