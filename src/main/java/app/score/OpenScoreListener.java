/*
 * Opens the score screen when the score card is tapped. It launches ScoreActivity with the
 * SHOW_TABS extra set to false, then swaps the default activity animation for a right-in, left-out
 * slide.
 */
package app.score;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.talvolia.activities.ScoreActivity;
import com.hach.fleet.R;

public final class OpenScoreListener implements View.OnClickListener {

    public final ScoreView view;

    public OpenScoreListener(ScoreView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The cast requires the card to be hosted directly by a FragmentActivity; any other
        // context throws ClassCastException on tap.
        FragmentActivity context = (FragmentActivity) view.getContext();
        Intent intent = new Intent(context, ScoreActivity.class);
        intent.putExtra("SHOW_TABS", false);
        context.startActivity(intent);

        // This must run right after startActivity so that the slide animations replace the default
        // transition for this launch.
        context.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }
}
