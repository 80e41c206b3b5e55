/*
 * Draws the header row above the weekly score rows, using the same cell ids but with a bold font
 * and titles instead of scores. The week label comes from a string resource, the three score
 * titles come from the arguments, and the coach cell is cleared. KEY_DEFAULT_SCORE has the same
 * effect as in a row: the main cell is widened and both sub cells are hidden.
 */
package app.ui;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.fleet2.ServiceFactory;
import app.util.TypefaceCache;

import com.hach.fleet.R;

public class WeeklyScoreHeaderFragment extends BaseFragment {

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_weekly_score_header;
    }

    @Override
    public final void setupView(final ServiceFactory services, View rootView) {

        final int r = R.id.textview_week;
        final int s = R.id.textview_score_main;
        final int t = R.id.textview_score_sub1;
        final int u = R.id.textview_score_sub2;
        final int v = R.id.textview_coach;
        final int w = R.string.Week;
        Typeface typeface = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Bold.ttf");
        // getArguments must return non-null. A missing flag reads as false, which shows all three
        // score columns.
        final boolean booleanDefault = getArguments().getBoolean("KEY_DEFAULT_SCORE");
        TextView textviewWeek = (TextView) rootView.findViewById(r);
        textviewWeek.setTypeface(typeface);
        textviewWeek.setText(getString(w));
        String scoreMainTitle = getArguments().getString("KEY_SCORE_MAIN_TITLE");
        TextView textviewScoreMain = (TextView) rootView.findViewById(s);
        textviewScoreMain.setTypeface(typeface);
        // A missing title is shown as empty text, so the header never shows the word null.
        String str2 = "";
        if (scoreMainTitle == null) {
            scoreMainTitle = str2;
        }
        textviewScoreMain.setText(scoreMainTitle);
        // Uses the same weight as the score rows so that header and row cells stay aligned.
        if (booleanDefault) {
            ((LinearLayout.LayoutParams) textviewScoreMain.getLayoutParams()).weight = 0.67499995f;
        }
        String scoreSub1Title = getArguments().getString("KEY_SCORE_SUB1_TITLE");
        TextView textviewScoreSub1 = (TextView) rootView.findViewById(t);
        textviewScoreSub1.setTypeface(typeface);
        if (scoreSub1Title == null) {
            scoreSub1Title = str2;
        }
        textviewScoreSub1.setText(scoreSub1Title);
        textviewScoreSub1.setVisibility(booleanDefault ? View.GONE : View.VISIBLE);
        final String scoreSub2Title = getArguments().getString("KEY_SCORE_SUB2_TITLE");
        final TextView textviewScoreSub2 = (TextView) rootView.findViewById(u);
        textviewScoreSub2.setTypeface(typeface);
        // str2 still holds the empty fallback at this point, so it is replaced only when a sub2
        // title is present.
        if (scoreSub2Title != null) {
            str2 = scoreSub2Title;
        }
        textviewScoreSub2.setText(str2);
        textviewScoreSub2.setVisibility(booleanDefault ? View.GONE : View.VISIBLE);
        TextView textviewCoach = (TextView) rootView.findViewById(v);
        textviewCoach.setTypeface(typeface);
        // The coach cell is always set to empty text and takes nothing from the arguments.
        textviewCoach.setText("");
    }
}
