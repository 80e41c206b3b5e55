/*
 * Fragment that shows one team's score card from its arguments bundle: a team name, a main score,
 * up to four sub-scores and a rank, all in one typeface, with optional left and right arrows. Each
 * arrow gets a click listener carrying an id taken from the arguments. The third and fourth
 * sub-score rows are hidden when their titles are missing. The context it attaches to is kept as
 * an error listener when it implements that interface.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.fleet2.ServiceFactory;
import app.util.ErrorListener;
import app.util.TypefaceCache;

import com.hach.fleet.R;

public class TeamScoreFragment extends BaseFragment {

    /**
     * Null when the attached context does not implement ErrorListener.
     */
    public ErrorListener listener;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_score_team;
    }

    @Override
    public final void onAttach(Context activity) {
        super.onAttach(activity);
        // A failed cast is caught and turned into a null listener, so attaching to any other
        // context does not crash.
        try {
            listener = (ErrorListener) activity;
        } catch (ClassCastException ex) {
            listener = null;
        }
    }

    @Override
    public final void setupView(ServiceFactory serviceFactory, View view) {
        // The typeface is loaded through the cache by its asset path and shared by every text view
        // below.
        Typeface typeface = TypefaceCache.getTypeface(this.getActivity(), "fonts/Lato-Regular.ttf");

        // The arrow flags default to false, so a bundle without them shows neither arrow. The
        // arguments bundle must be set before this runs.
        boolean hasLeftArrow = getArguments().getBoolean("hasLeftArrow", false);
        boolean hasRightArrow = getArguments().getBoolean("hasRightArrow", false);

        // getInt returns 0 when the key is absent, so the listeners then carry id 0.
        int listenerId = getArguments().getInt("listenerId");

        ImageView leftArrow = (ImageView) view.findViewById(R.id.image_view_left_arrow);
        // INVISIBLE rather than GONE keeps the arrow's space, so the texts don't shift when an
        // arrow is hidden.
        leftArrow.setVisibility(hasLeftArrow ? View.VISIBLE : View.INVISIBLE);
        // The listener is attached even when the arrow is hidden; an invisible view receives no
        // clicks.
        leftArrow.setOnClickListener(new ItemClickListener(this, listenerId));

        ImageView rightArrow = (ImageView) view.findViewById(R.id.image_view_right_arrow);
        rightArrow.setVisibility(hasRightArrow ? View.VISIBLE : View.INVISIBLE);
        rightArrow.setOnClickListener(new IndexClickListener(this, listenerId));

        // Any missing string key yields null, and a TextView shows null as empty text.
        String teamName = getArguments().getString("fragmentTitleKey");
        String mainTitle = getArguments().getString("scoreMainTitleKey");
        String mainTxt = getArguments().getString("scoreMainTextKey");
        String sub1Title = getArguments().getString("scoreSub1TitleKey");
        String sub1Txt = getArguments().getString("scoreSub1TextKey");
        String sub2Title = getArguments().getString("scoreSub2TitleKey");
        String sub2Txt = getArguments().getString("scoreSub2TextKey");
        String sub3Title = getArguments().getString("scoreSub3TitleKey");
        String sub3Txt = getArguments().getString("scoreSub3TextKey");
        String sub4Title = getArguments().getString("scoreSub4TitleKey");
        String sub4Txt = getArguments().getString("scoreSub4TextKey");
        String rankTxt = getArguments().getString("rankTextKey");

        TextView titleTxt = (TextView)view.findViewById(R.id.team_score_main_title);
        titleTxt.setTypeface(typeface);
        titleTxt.setText(mainTitle);

        TextView teamNameTxt = (TextView)view.findViewById(R.id.team_name_text);
        teamNameTxt.setTypeface(typeface);
        teamNameTxt.setText(teamName);

        TextView sub1TitleTxt = (TextView)view.findViewById(R.id.team_score_sub1_title);
        sub1TitleTxt.setTypeface(typeface);
        sub1TitleTxt.setText(sub1Title);

        TextView sub1Text = (TextView)view.findViewById(R.id.team_score_sub1_text);
        sub1Text.setTypeface(typeface);
        sub1Text.setText(sub1Txt);

        TextView mainText = (TextView)view.findViewById(R.id.team_score_main_text);
        mainText.setTypeface(typeface);
        mainText.setText(mainTxt);

        TextView sub2TitleTxt = (TextView)view.findViewById(R.id.team_score_sub2_title);
        sub2TitleTxt.setTypeface(typeface);
        sub2TitleTxt.setText(sub2Title);

        TextView sub2Text = (TextView)view.findViewById(R.id.team_score_sub2_text);
        sub2Text.setTypeface(typeface);
        sub2Text.setText(sub2Txt);

        TextView sub3TitleTxt = (TextView)view.findViewById(R.id.team_score_sub3_title);
        sub3TitleTxt.setTypeface(typeface);
        sub3TitleTxt.setText(sub3Title);

        TextView sub3Text = (TextView)view.findViewById(R.id.team_score_sub3_text);
        sub3Text.setTypeface(typeface);
        sub3Text.setText(sub3Txt);

        TextView sub4TitleTxt = (TextView)view.findViewById(R.id.team_score_sub4_title);
        sub4TitleTxt.setTypeface(typeface);
        sub4TitleTxt.setText(sub4Title);

        TextView sub4Text = (TextView)view.findViewById(R.id.team_score_sub4_text);
        sub4Text.setTypeface(typeface);
        sub4Text.setText(sub4Txt);

        LinearLayout layoutSub3 = (LinearLayout)view.findViewById(R.id.layout_sub_3);
        LinearLayout layoutSub4 = (LinearLayout)view.findViewById(R.id.layout_sub_4);

        // Only the title decides whether a row is shown, so a row with a title but no text still
        // appears. The first two sub-score rows are always left visible.
        layoutSub3.setVisibility(sub3Title == null ? View.GONE : View.VISIBLE);
        layoutSub4.setVisibility(sub4Title == null ? View.GONE : View.VISIBLE);

        // The rank is set last and is independent of the sub-score rows.
        TextView rankText = (TextView)view.findViewById(R.id.team_rank_text);
        rankText.setTypeface(typeface);
        rankText.setText(rankTxt);
    }

}
