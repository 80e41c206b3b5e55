/*
 * Serves as one click listener for three unrelated views, chosen by the action code. The two
 * object slots must hold the types that action casts them to, or the click throws
 * ClassCastException. Action 0 passes a bottom sheet item to its listener. Action 1 passes a
 * non-empty tag to the info item's listener. Any other code removes an identity chip from the
 * selection.
 */
package app.ui;

import android.view.View;

import com.talvolia.fragments.BottomSheetAdapter;
import com.talvolia.fragments.InfoItemFragment;
import com.talvolia.fragments.SelectIdentityFragment;
import com.talvolia.fragments.BottomSheetListDialog;

import app.util.SpannableUtils;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object first;
    public final Object second;

    public MultiActionClickListener(int action, Object first, Object second) {
        this.action = action;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        Object first = this.first;
        Object second = this.second;
        switch (i) {
            case 0: {
                BottomSheetAdapter.BottomSheetViewHolder holder = (BottomSheetAdapter.BottomSheetViewHolder) first;
                BottomSheetAdapter.BottomSheetListener clickListener = (BottomSheetAdapter.BottomSheetListener) second;
                // A null listener makes the tap do nothing.
                if (clickListener != null) {
                    // The sheet's own handler passes the item to its listener and dismisses it.
                    clickListener.onItemClicked(holder.item);
                }
                return;
            }
            case 1: {
                InfoItemFragment infoItemFragment = (InfoItemFragment) first;
                String tag = (String) second;
                if (!SpannableUtils.isNullOrEmpty(tag)) {
                    // The listener is fetched through get(), which may return null. In that case
                    // the tag click is dropped.
                    InfoItemFragment.InfoItemClickListener infoItemClickListener = infoItemFragment.listener.get();
                    if (infoItemClickListener != null) {
                        infoItemClickListener.onTagClicked(tag);
                    }
                }
                return;
            }
            // Every action other than 0 and 1 lands here.
            default: {
                SelectIdentityFragment selectIdentityFragment = (SelectIdentityFragment) first;
                UserCredentials userCredentials = (UserCredentials) second;
                // Removal depends on UserCredentials equality. After it, the chips are redrawn and
                // the identity id is reported with false, meaning deselected.
                selectIdentityFragment.selectedIdentities.remove(userCredentials);
                selectIdentityFragment.refreshChips();
                selectIdentityFragment.updateSelection(userCredentials.identity.getId(), false);
                return;
            }
        }
    }
}
