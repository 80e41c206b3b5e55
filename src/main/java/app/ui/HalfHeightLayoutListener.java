/*
 * Sizes a view of the job links screen to half the display height once the first layout pass has
 * run, then stops listening.
 */
package app.ui;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.talvolia.fragments.JobLinksFragment;

public final class HalfHeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	public final JobLinksFragment fragment;
	public final View view;

	public HalfHeightLayoutListener(JobLinksFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}

	@Override
	public final void onGlobalLayout() {
		View v = this.view;
		// The listener removes itself first, so the resize runs only once; setting layout params
		// triggers another layout that would otherwise call this again.
		v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		DisplayMetrics dm = this.fragment.getResources().getDisplayMetrics();
		// Half the screen height in pixels, rounded: a 1920 px display gives 960, and 1081 px
		// gives 541 (540.5 rounds up).
		int halfHeight = (int) Math.round(dm.heightPixels * 0.5f);
		ViewGroup.LayoutParams params = v.getLayoutParams();
		params.height = halfHeight;
		v.setLayoutParams(params);
	}
}
