/*
 * Runnable that applies a UI update to an InfoItemFragment, chosen by an integer action code fixed
 * at construction. Code 0 styles the item as disabled when the host BaseActivity is read-only.
 * Every other code, including any value outside 1 to 4, asks the fragment to refresh
 * asynchronously.
 */
package app.ui;

import android.view.View;

import app.callbacks.BaseActivity;
import androidx.core.content.ContextCompat;

import com.talvolia.fragments.InfoItemFragment;
import com.hach.fleet.R;

public final class InfoItemUpdateTask implements Runnable{

    /**
     * Selects the branch in run: 0 for the read-only styling, any other value for a refresh.
     */
    public final int action;
    public final InfoItemFragment fragment;

    public InfoItemUpdateTask(InfoItemFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (this.action) {
            case 0: {
                // Grey out the item and block clicks while the activity is read-only
                BaseActivity activity = (BaseActivity) this.fragment.getActivity();
                // Nothing changes when the fragment is detached (null activity) or the activity is
                // writable, and this branch never restores the enabled look.
                if (activity != null && activity.readOnly) {
                    this.fragment.disclosureImage.setVisibility(View.GONE);
                    this.fragment.titleView.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
                    this.fragment.cellLayout.setClickable(false);
                }
                break;
            }
            // Cases 1 through 4 and default share the same body, so every nonzero action behaves
            // identically.
            case 1:
                if(this.fragment != null){
                    this.fragment.refreshAsync();
                }
                break;
            case 2:
                if(this.fragment != null){
                    this.fragment.refreshAsync();
                }
                break;
            case 3:
                if(this.fragment != null){
                    this.fragment.refreshAsync();
                }
                break;
            case 4:
                if(this.fragment != null){
                    this.fragment.refreshAsync();
                }
                break;
            default:
                if(this.fragment != null){
                    this.fragment.refreshAsync();
                }
                break;
        }
    }
}
