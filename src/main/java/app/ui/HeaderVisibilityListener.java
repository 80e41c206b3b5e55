/*
 * Reacts to selection changes of a selectable header in the job info screen. On selection it tells
 * the comments fragment and shows the header view; on deselection it hides the keyboard and
 * removes the header from layout.
 */
package app.ui;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.callbacks.BaseActivity;

import com.talvolia.fragments.CommentsFragment;
import com.talvolia.fragments.JobInfoFragment;
import com.talvolia.fragments.SelectableHeaderFragment;
import com.hach.fleet.R;

public final class HeaderVisibilityListener implements SelectableHeaderFragment.SelectionChangeListener {
	public final JobInfoFragment fragment;
	public final View headerView;
	public final FragmentManager fragmentManager;

	public HeaderVisibilityListener(JobInfoFragment jobInfoFragment, FragmentManager fragmentManager2, View view) {
		fragment = jobInfoFragment;
		fragmentManager = fragmentManager2;
		headerView = view;
	}

	@Override
	public void onSelectionChanged(int old, boolean isSelected) {
		// The comments fragment is looked up again on every change, not cached.
		CommentsFragment cf = (CommentsFragment) fragmentManager.findFragmentById(R.id.comments_fragment);
		if (isSelected) {
			cf.onSelected();
			headerView.setVisibility(View.VISIBLE);
			return;
		}
		((BaseActivity) fragment.getActivity()).hideKeyboard();
		// GONE rather than INVISIBLE, so the header frees its layout space.
		headerView.setVisibility(View.GONE);
	}
}
