/*
 * Shows the per-score breakdown for one week. The week key from the intent is looked up in the
 * cached score report, and each score of the matching entry becomes a detail row in the scrollable
 * panel, under a header and divider. With no cached report or no matching week, the header shows
 * the week detail string and the list is empty. The bottom panel is always left empty.
 */
package com.talvolia.activities;

import android.content.Context;
import android.os.Bundle;

import com.talvolia.datamodel.BWScorePersonal;
import com.talvolia.datamodel.BWScoreReport;
import com.hach.fleet.R;

import app.callbacks.BaseActivity;

import app.fleet2.ScoreReportRepository;
import app.fleet2.ServiceFactory;

import app.ui.DividerFragment;
import app.ui.HeaderFragment;
import app.ui.ScoreDetailRowFragment;

public class WeekScoreDetailActivity extends BaseActivity {

    @Override
    public final void onHeaderBack() {
        onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public final void onLoadData() {
    }

    @Override
    public final void onServicesReady(ServiceFactory serviceFactory) {
        Bundle extras = getIntent().getExtras();
        BWScorePersonal personal = null;
        // Extras must be present; this key is compared with each history entry's raw week string.
        String weekString = extras.getString("KeyScoreRawWeek");

        ScoreReportRepository repository = (ScoreReportRepository) getServices().getService(27);
        BWScoreReport score = repository.loadCachedReport();

        if (score != null) {
            // The first history entry whose raw week equals the key wins, and the search stops
            // there.
            for (BWScorePersonal individualScore: score.getBwScorePersonalHistory()) {
                String weekScoreString = individualScore.getScoreRawWeek();
                if (weekScoreString.equals(weekString)) {
                    personal = individualScore;
                    break;
                }
            }
        }

        clearTopPanel();
        String weekTitle = personal != null ? personal.getScoreRawWeek() : getResources().getString(R.string.week_detail);
        HeaderFragment headerFragment = HeaderFragment.newInstance(0, weekTitle, true);
        addTopFragment(headerFragment);

        DividerFragment dividerFragment = new DividerFragment();
        addTopFragment(dividerFragment);

        clearScrollablePanel();

        if (personal != null) {

            Context appContext = getApplicationContext();

            // One row per score index from 0 to getScoreCount()-1. Each row's name, text, colour
            // and comment are read for the same index and put into that row's argument bundle.
            for (int i = 0; i < personal.getScoreCount(); i++) {

                String scoreName = personal.getScoreName(appContext, i);
                String myScore = personal.getScoreText(getApplicationContext(), i);
                int color = personal.getScoreColor(appContext, i);
                String myComment = personal.getScoreComment(appContext, i);

                ScoreDetailRowFragment scoreDetailRowFragment = new ScoreDetailRowFragment();
                Bundle bundle = new Bundle();
                bundle.putString("KEY_SCORE_NAME", scoreName);
                bundle.putString("KEY_MY_SCORE", myScore);
                bundle.putString("KEY_MY_COMMENT", myComment);
                bundle.putInt("KEY_MY_COLOR", color);

                scoreDetailRowFragment.setArguments(bundle);
                addScrollableFragment(scoreDetailRowFragment);
            }
        }

        clearBottomPanel();
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
    }
}
