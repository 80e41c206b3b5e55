/*
 * Shows the driver challenge placeholder: setupView finds the four text views and sets their fonts
 * once, and onResume fills them in each time the screen returns. The arguments bundle supplies
 * whether the driver has a team and how much challenge distance remains. Together these pick the
 * status and encouragement strings. They also decide whether a tappable join-a-team link appears.
 * The four view fields are written by setupView and read by onResume, so setupView must have run
 * before onResume.
 */
package app.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import app.fleet2.ServiceFactory;
import app.fleet2.UnitFormatter;
import app.util.TypefaceCache;

import com.hach.fleet.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChallengeFragment extends BaseFragment {
    public TextView challengeStatusView;
    public TextView noScoreView;
    public TextView messageView;
    public TextView titleView;

    @Override
    public final void setupView(ServiceFactory serviceFactory, View view) {
        Typeface regularTypeface = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        Typeface boldTypeface = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Bold.ttf");

        titleView = view.findViewById(R.id.text_view_title);
        titleView.setTypeface(regularTypeface);
        titleView.setText(getResources().getString(R.string.driver_challenge));

        challengeStatusView = view.findViewById(R.id.text_view_challenge_status);
        challengeStatusView.setTypeface(boldTypeface);

        noScoreView = view.findViewById(R.id.text_view_no_score_drive_your_best);
        noScoreView.setTypeface(regularTypeface);

        messageView = view.findViewById(R.id.text_view_msg);
        messageView.setTypeface(regularTypeface);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_score_team_placeholder;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Arguments must have been set; with none, getArguments returns null and the reads below
        // fail. Missing keys fall back to no team and zero distance, which shows the completed
        // state.
        Bundle args = getArguments();
        boolean hasTeam = args.getBoolean("keyHasTeam", false);
        double remainingOdometer = args.getDouble("keyRemainingChallengeDistance", 0);
        
        // Any positive remaining distance counts as unfinished; zero or a negative value shows the
        // completed strings.
        if (remainingOdometer > 0) {
            // The status reads as the whole-number formatted distance, one space, then the
            // localized "remaining" suffix.
            String reminderStr = UnitFormatter.formatDistanceWhole(getActivity(), remainingOdometer);
            StringBuilder sb = new StringBuilder();
            sb.append(reminderStr);
            sb.append(" ");
            sb.append(getResources().getString(R.string.driver_challenge_distance_remaining));
            
            challengeStatusView.setText(sb.toString());
            noScoreView.setText(getResources().getString(R.string.driver_challenge_encouragement_incomplete));
        } else {
            challengeStatusView.setText(getResources().getString(R.string.driver_challenge_completed));
            noScoreView.setText(getResources().getString(R.string.driver_challenge_encouragement_complete));
        }
        
        // The link shows only to drivers without a team, and only when the settings service allows
        // the join prompt; otherwise the message is cleared, so a view reused after joining loses
        // its old link.
        if (!hasTeam && getSettingsService().canShowJoinFleet()) {
            String joinTeam = getResources().getString(R.string.team_join_a_team);
            SpannableStringBuilder linkCandidate = new SpannableStringBuilder(joinTeam);
            // The pattern is built from the same string resource as the text it searches, matching
            // without regard to case. Every match gets the one FleetsLinkSpan bound to this
            // fragment.
            Pattern pattern = Pattern.compile(getResources().getString(R.string.team_join_a_team), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(joinTeam);
            FleetsLinkSpan fleetLink = new FleetsLinkSpan(this);
            
            while (matcher.find()) {
                int linkBegin = matcher.start();
                int linkEnd = matcher.end();
                linkCandidate.setSpan(fleetLink, linkBegin, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            
            messageView.setText(linkCandidate);
            // LinkMovementMethod is what turns taps on the span into clicks; without it the text
            // would look styled but do nothing.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            messageView.setText("");
        }
    }
}
