/*
 * Shows a score card with a total score and four sub-scores, each with a title, a text and a
 * progress bar, plus a mask overlay while no report is shown. The constructor inflates the layout,
 * binds the child views and sets their fonts. It then takes the titles from the account's score
 * type and two sign-in flags. Finally it either binds the cached report or shows the mask and
 * starts a fetch. A fetched report is handed to the UI thread through a TaskRunnable. A failed
 * fetch shows the mask again and clears loadRequested. setMaskVisible also toggles clickability,
 * so a tap opens the score screen only while a report is shown.
 */
package app.score;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolia.datamodel.BWScoreReport;
import com.talvolia.datamodel.BWScoreReportType;
import com.talvolia.datamodel.ScoreType;
import com.hach.fleet.R;

import app.tasks2.TaskRunnable;

import app.callbacks.BaseActivity;

import app.fleet2.ScoreReportRepository;
import app.fleet2.ServiceFactory;
import app.fleet2.SigninService;

import app.util.AccountSettings;
import app.util.TypefaceCache;

public final class ScoreView extends LinearLayout {

    public ProgressBar totalProgress;
    public TextView totalText;
    public TextView sub1Title;
    public ProgressBar sub1Progress;
    public TextView sub1Text;

    public TextView sub2Title;
    public ProgressBar sub2Progress;
    public TextView sub2Text;

    public TextView sub3Title;
    public ProgressBar sub3Progress;
    public TextView sub3Text;

    public TextView sub4Title;
    public ProgressBar sub4Progress;
    public TextView sub4Text;
    public TextView totalTitle;

    public RelativeLayout maskLayout;
    public TextView maskText;

    public LinearLayout subScoresLayout;

    public ScoreReportRepository reportSource;

    /**
     * Guards against overlapping fetches: while true, loadReport returns at once.
     */
    public boolean loadRequested = false;

    public View root;

    public ScoreView(Context context) {
        super(context);

        // Because this view is passed as parent, the layout's children are attached to it and the
        // returned root is this same view.
        root = View.inflate(context, R.layout.view_score, this);

        // Setting the listener makes root clickable. setMaskVisible later turns clicks off and on
        // without removing the listener.
        root.setOnClickListener(new OpenScoreListener(this));

        // bindViews must run before any of the fields below are used, or they are still null.
        bindViews();

        Typeface regularTypeface = TypefaceCache.getTypeface(context, "fonts/Lato-Regular.ttf");
        Typeface boldTypeface = TypefaceCache.getTypeface(context, "fonts/Lato-Bold.ttf");

        totalTitle.setTypeface(boldTypeface);
        totalText.setTypeface(boldTypeface);
        sub1Title.setTypeface(regularTypeface);
        sub1Text.setTypeface(regularTypeface);
        sub2Title.setTypeface(regularTypeface);
        sub2Text.setTypeface(regularTypeface);
        sub3Title.setTypeface(regularTypeface);
        sub3Text.setTypeface(regularTypeface);
        sub4Title.setTypeface(regularTypeface);
        sub4Text.setTypeface(regularTypeface);
        maskText.setTypeface(boldTypeface);

        reportSource = (ScoreReportRepository) ServiceFactory.getInstance(context)
                .getService(27);

        BWScoreReport cachedReport = reportSource.loadCachedReport();

        SigninService signinManager = (SigninService) ServiceFactory.getInstance(context)
                .getService(23);

        // Only SCORE_LAFARGE selects the LAFARGE report type; every other score type maps to
        // DEFAULT. The choice drives all five titles.
        BWScoreReportType scoreType = AccountSettings.getInstance(context).getScoreType() == ScoreType.SCORE_LAFARGE ? BWScoreReportType.LAFARGE : BWScoreReportType.DEFAULT;
        final boolean ecoAsPrimary = signinManager.isScoreEcoAsPrimary();
        final boolean isScoreEcoGHGAsEco = signinManager.isScoreEcoGHGAsEco();

        totalTitle.setText(BWScoreReport.getScoreMainName(getContext(), scoreType, ecoAsPrimary, isScoreEcoGHGAsEco));
        sub1Title.setText(BWScoreReport.getScoreSub1Name(getContext(), scoreType));
        sub2Title.setText(BWScoreReport.getScoreSub2Name(getContext(), scoreType));
        sub3Title.setText(BWScoreReport.getScoreSub3Name(getContext(), scoreType));
        sub4Title.setText(BWScoreReport.getScoreSub4Name(getContext(), scoreType, ecoAsPrimary, isScoreEcoGHGAsEco));

        // The cached report is shown unless it asks to hide a zero score and its main rate is
        // exactly 0. Example: with hideScoreWhenZero true and rate 0, the mask is shown and a
        // fetch starts. When the cache is bound, no fetch is started here.
        if (cachedReport != null && (!cachedReport.getHideScoreWhenZero() || cachedReport.getScoreMainRate() != 0)) {
            bindReport(cachedReport);
        } else {
            setMaskVisible(true);
            loadReport();
        }
    }

    private void bindViews() {

        subScoresLayout = root.findViewById(R.id.layout_sub_scores_3_4);

        totalTitle = root.findViewById(R.id.tv_total_title);
        totalProgress = root.findViewById(R.id.pb_total);
        totalText = root.findViewById(R.id.tv_total_text);

        sub1Title = root.findViewById(R.id.tv_sub1_title);
        sub1Progress = root.findViewById(R.id.pb_sub1);
        sub1Text = root.findViewById(R.id.tv_sub1_text);

        sub2Title = root.findViewById(R.id.tv_sub2_title);
        sub2Progress = root.findViewById(R.id.pb_sub2);
        sub2Text = root.findViewById(R.id.tv_sub2_text);

        sub3Title = root.findViewById(R.id.tv_sub3_title);
        sub3Progress = root.findViewById(R.id.pb_sub3);
        sub3Text = root.findViewById(R.id.tv_sub3_text);

        sub4Title = root.findViewById(R.id.tv_sub4_title);
        sub4Progress = root.findViewById(R.id.pb_sub4);
        sub4Text = root.findViewById(R.id.tv_sub4_text);

        maskText = root.findViewById(R.id.tv_mask);
        maskLayout = root.findViewById(R.id.rl_mask);
    }

    /**
     * Root is made unclickable while the mask covers the card, so tapping a card with no report
     * does not open the score screen.
     */
    public final void setMaskVisible(boolean visible) {
        if (visible) {
            maskLayout.setVisibility(VISIBLE);
            root.setClickable(false);
        } else {
            maskLayout.setVisibility(GONE);
            root.setClickable(true);
        }
    }

    public final void bindReport(BWScoreReport scoreField) {

        setMaskVisible(false);


        String mainProgress = scoreField.getScoreMainProgressText();

        // The total adds its progress text with no space and skips both empty text and "0". For
        // example, "85" and "+3" give "85(+3)". The sub-scores below add a space and skip only
        // empty text, so "70" and "0" give "70 (0)".
        totalText.setText(scoreField.getScoreMainText() + (!mainProgress.isEmpty() && !mainProgress.equals("0") ? "(" + mainProgress + ")" : ""));


        String sub1ProgressText = scoreField.getScoreSub1ProgressText();

        sub1Text.setText(scoreField.getScoreSub1Text() + (sub1ProgressText.isEmpty() ? "" : " (" + sub1ProgressText + ")"));

        String sub2ProgressText = scoreField.getScoreSub2ProgressText();

        sub2Text.setText(scoreField.getScoreSub2Text() + (sub2ProgressText.isEmpty() ? "" : " (" + sub2ProgressText + ")"));

        String sub3ProgressText = scoreField.getScoreSub3ProgressText();

        sub3Text.setText(scoreField.getScoreSub3Text() + (sub3ProgressText.isEmpty() ? "" : " (" + sub3ProgressText + ")"));

        String sub4ProgressText = scoreField.getScoreSub4ProgressText();

        sub4Text.setText(scoreField.getScoreSub4Text() + (sub4ProgressText.isEmpty() ? "" : " (" + sub4ProgressText + ")"));


        // Each rate is multiplied by 100 and truncated toward zero. For example, 0.857 becomes 85.
        int mainRate = (int) (scoreField.getScoreMainRate() * 100f);
        int sub1Rate = (int) (scoreField.getScoreSub1Rate() * 100f);
        int sub2Rate = (int) (scoreField.getScoreSub2Rate() * 100f);
        int sub3Rate = (int) (scoreField.getScoreSub3Rate() * 100f);
        int sub4Rate = (int) (scoreField.getScoreSub4Rate() * 100f);

        // The primary bar sits one step below the secondary, so a one-step sliver of secondary
        // progress shows at the tip. For example, rate 85 gives progress 84 and secondary 85,
        // while rate 0 gives 0 and 0.
        totalProgress.setProgress(mainRate > 0 ? mainRate - 1 : 0);
        totalProgress.setSecondaryProgress(mainRate);
        sub1Progress.setProgress(sub1Rate);
        sub2Progress.setProgress(sub2Rate);
        sub3Progress.setProgress(sub3Rate);
        sub4Progress.setProgress(sub4Rate);

        // Only the LAFARGE type touches subScoresLayout here, hiding it.
        if (scoreField.getReportType() == BWScoreReportType.LAFARGE) {
            subScoresLayout.setVisibility(GONE);
        }
    }

    public final void loadReport() {
        // loadRequested is reset only when a fetch fails, so a later call (pull to refresh) fetches
        // again.
        if (loadRequested) return;

        loadRequested = true;
        reportSource.fetchScoreReport(new ScoreReportRepository.ScoreReportCallback() {
            @Override
            public void onReport(BWScoreReport report) {
                ((BaseActivity) getContext()).runOnUiThread(new TaskRunnable(26, ScoreView.this, report));
            }

            @Override
            public void onError(String errorMessage) {
                // The mask goes back over the card, and clearing the flag lets the next loadReport
                // call fetch again.
                setMaskVisible(true);
                loadRequested = false;
            }
        });
    }

    @Override
    public final void finalize() {
        // nothing to do here
    }
}
