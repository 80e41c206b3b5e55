/*
 * Serves as one click listener for four kinds of tap, chosen by the action code. The object slots
 * are cast to the types each case expects. Action 0 passes a tag to an info item's listener.
 * Action 1 shows the task description in a popup above the task title. Action 2 flips an
 * identity's enabled flag and its check mark, then notifies a weakly held listener. Any other code
 * reports a workspace selection, also to a weakly held listener.
 */
package app.ui;

import android.graphics.Typeface;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvolia.fragments.IdentityListAdapter;
import com.talvolia.fragments.InfoItemFragment;
import com.talvolia.fragments.JobTaskFragment;
import com.hach.fleet.R;

import java.lang.ref.WeakReference;

public final class PopupClickListener implements View.OnClickListener {
    public final int action;
    public final Object first;
    public final Object second;

    public PopupClickListener(int action, Object first, Object second) {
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
            case 0:
                InfoItemFragment.InfoItemClickListener infoItemClickListener = ((InfoItemFragment) first).listener.get();
                if (infoItemClickListener != null) {
                    infoItemClickListener.onTagClicked((String) second);
                    return;
                }
                return;
            case 1:
                JobTaskFragment jobTaskFragment = (JobTaskFragment) first;
                Typeface typeface = (Typeface) second;
                // The clicked view is no longer needed, so the variable is reused for the inflated
                // popup content.
                view = jobTaskFragment.getLayoutInflater().inflate(R.layout.popup_window_multiline_text, null);
                TextView textView = (TextView) view.findViewById(R.id.text_view);
                textView.setTypeface(typeface);
                textView.setText(jobTaskFragment.descriptionText);
                // -2 is WRAP_CONTENT for both sizes, and true makes the popup focusable.
                PopupWindow popupWindow = new PopupWindow(view, -2, -2, true);
                int dimension = (int) jobTaskFragment.getResources().getDimension(R.dimen.view_size_200_dip);
                // The width is then fixed to the 200dip dimension.
                popupWindow.setWidth(dimension);
                // Measuring with an exact width and an unspecified height (mode 0) gives the
                // wrapped text height before the popup is shown. The offset below needs that
                // height.
                popupWindow.getContentView().measure(View.MeasureSpec.makeMeasureSpec(dimension, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, 0));
                int measuredHeight = popupWindow.getContentView().getMeasuredHeight();
                // show the popup just above the title view
                popupWindow.showAsDropDown(jobTaskFragment.titleView, (int) jobTaskFragment.getResources().getDimension(R.dimen.view_size_10_dip), ((-jobTaskFragment.titleView.getHeight()) - measuredHeight) + ((int) jobTaskFragment.getResources().getDimension(R.dimen.view_size_2_dip)));
                view.setOnTouchListener(new TouchDispatchListener(0, popupWindow));
                return;
            case 2:
                IdentityListAdapter.IdentityViewHolder identityViewHolder = (IdentityListAdapter.IdentityViewHolder) first;
                WeakReference weakReference = (WeakReference) second;
                int i2 = IdentityListAdapter.IdentityViewHolder.DEFAULT_VALUE;
                IdentityListAdapter.IdentityClickListener identityClickListener = (IdentityListAdapter.IdentityClickListener) weakReference.get();
                UserCredentials userCredentials = identityViewHolder.item;
                // XOR with true flips the flag on every tap.
                userCredentials.enabled = true ^ userCredentials.enabled;
                // 0 is View.VISIBLE and 8 is View.GONE, so the check mark follows the new state.
                identityViewHolder.checkView.setVisibility(userCredentials.enabled ? 0 : 8);
                // The toggle above happens even when the listener has been collected.
                if (identityClickListener != null) {
                    identityClickListener.onIdentityClick(identityViewHolder.item);
                    return;
                }
                return;
            default:
                WorkspaceAdapter.WorkspaceViewHolder workspaceViewHolder = (WorkspaceAdapter.WorkspaceViewHolder) first;
                WeakReference weakReference2 = (WeakReference) second;
                int i3 = WorkspaceAdapter.WorkspaceViewHolder.NO_TYPE;
                WorkspaceSelectionListener workspaceSelectionListener = (WorkspaceSelectionListener) weakReference2.get();
                if (workspaceSelectionListener != null) {
                    // A collected listener turns the tap into a no-op.
                    workspaceSelectionListener.onWorkspaceSelected(workspaceViewHolder.workspace, false);
                    return;
                }
                return;
        }
    }
}
