/*
 * Clickable text span that opens the fleets screen from the owning challenge fragment with a
 * right-in, left-out slide, and draws its text blue and underlined.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.talvolia.activities.FleetsActivity;
import com.hach.fleet.R;

public final class FleetsLinkSpan extends ClickableSpan {
	public final ChallengeFragment fragment;

	public FleetsLinkSpan(ChallengeFragment challengeFragment) {
		fragment = challengeFragment;
	}

	@Override
	public void onClick(View v) {
		Activity activity = fragment.getActivity();
		// The fragment may be detached when the click arrives, and without an activity there is
		// nothing to build the intent from or animate.
		if (activity == null) {
			return;
		}
		fragment.startActivity(new Intent(activity, FleetsActivity.class));
		// This must follow startActivity so that the animation applies to the transition just
		// started.
		activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		Context context = fragment.getContext();
		// Without a context the colour resource can't be resolved, so the paint keeps its default
		// look.
		if (context == null) {
			return;
		}
		ds.setColor(ContextCompat.getColor(context, R.color.blue));
		ds.setUnderlineText(true);
	}
}
