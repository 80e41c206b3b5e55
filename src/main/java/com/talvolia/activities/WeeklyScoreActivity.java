/*
 * Builds the weekly score screen once services are ready. The top panel gets a title header with a
 * back action, plus a summary header from the cached score report, and the scrollable panel gets
 * one row per weekly entry in that report's history. Row clicks reload the cached report and open
 * a detail screen for the clicked week. Nothing is fetched in onLoadData, so the screen reflects
 * only what is already cached.
 */
package com.talvolia.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvolia.datamodel.BWScorePersonal;
import com.talvolia.datamodel.BWScoreReport;
import com.talvolia.datamodel.BWScoreReportType;
import com.hach.fleet.R;

import app.callbacks.BaseActivity;

import app.fleet2.ScoreReportRepository;
import app.fleet2.ServiceFactory;

import java.util.ArrayList;

import app.ui.DividerFragment;
import app.ui.HeaderFragment;
import app.ui.WeeklyScoreHeaderFragment;
import app.ui.ScoreRowFragment;

import app.util.ScreenCallbacks;

public class WeeklyScoreActivity extends BaseActivity implements ScreenCallbacks {
    @Override
    public final void onHeaderBack() {
        onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public final void onServicesReady(ServiceFactory services) {
        // Service id 27 is cast to ScoreReportRepository, and onItemClick repeats the same lookup.
        ScoreReportRepository scoreService = (ScoreReportRepository) getServices().getService(27);
        BWScoreReport scoreReport = scoreService.loadCachedReport();

        // The top panel ends up holding the title header, then the optional score header, then a
        // divider, in that order.
        clearTopPanel();
        addTopFragment(HeaderFragment.newInstance(0,
                getResources().getString(R.string.weekly_score), true));

        if (scoreReport != null) {
            Context context = getApplicationContext();
            WeeklyScoreHeaderFragment scoreHeaderFragment = new WeeklyScoreHeaderFragment();
            ArrayList<BWScorePersonal> scorePersonalList = scoreReport.getBwScorePersonalHistory();
            Bundle bundle = new Bundle();
            // The header's column titles come from the first history entry only; with an empty
            // history the bundle carries just the default-score flag.
            if (!scorePersonalList.isEmpty()) {
                //Get the titles for main and sub-categories of the first item in the list
                BWScorePersonal firstItem = scorePersonalList.get(0);
                bundle.putString("KEY_SCORE_MAIN_TITLE",
                        firstItem.getScoreName(context, firstItem.getScoreMainIndex()));
                bundle.putString("KEY_SCORE_SUB1_TITLE",
                        firstItem.getScoreName(context, firstItem.getScoreSub1Index()));
                bundle.putString("KEY_SCORE_SUB2_TITLE",
                        firstItem.getScoreName(context, firstItem.getScoreSub2Index()));
            }
            bundle.putBoolean("KEY_DEFAULT_SCORE",
                    scoreReport.getReportType() == BWScoreReportType.DEFAULT);
            scoreHeaderFragment.setArguments(bundle);
            addTopFragment(scoreHeaderFragment);
        }

        // The divider is added even when no report is cached, leaving the top panel with only the
        // title header and this divider.
        addTopFragment(new DividerFragment());

        clearScrollablePanel();
        if (scoreReport != null) {
            int itemNumber = 0;
            for (BWScorePersonal item : scoreReport.getBwScorePersonalHistory()) {
                Context context = getApplicationContext();
                Fragment fragment = new ScoreRowFragment();
                Bundle bundle = new Bundle();
                // Each row reads its default flag from its own entry's score type, while the
                // header's flag comes from the report type.
                boolean defaultScore = item.getScoreType() == BWScoreReportType.DEFAULT;
                String week = item.getScoreRawWeek();
                String main = item.getScoreText(context, item.getScoreMainIndex());
                int mainColor = item.getScoreColor(context, item.getScoreMainIndex());
                String sub1 = item.getScoreText(context, item.getScoreSub1Index());
                int sub1Color = item.getScoreColor(context, item.getScoreSub1Index());
                String sub2 = item.getScoreText(context, item.getScoreSub2Index());
                int sub2Color = item.getScoreColor(context, item.getScoreSub2Index());
                // The click id is the row's position in the history list, for example 0 for the
                // first row. onItemClick uses it as an index into a freshly loaded report, so this
                // row order must match that list's order.
                bundle.putInt("KEY_CLICK_ID", itemNumber);
                bundle.putBoolean("KEY_DEFAULT_SCORE", defaultScore);
                bundle.putString("KEY_WEEK", week);
                bundle.putString("KEY_MAIN", main);
                bundle.putInt("KEY_MAIN_COLOR", mainColor);
                bundle.putString("KEY_SUB1", sub1);
                bundle.putInt("KEY_SUB1_COLOR", sub1Color);
                bundle.putString("KEY_SUB2", sub2);
                bundle.putInt("KEY_SUB2_COLOR", sub2Color);
                bundle.putInt("KEY_ACK_RES_ID", 0);
                fragment.setArguments(bundle);
                addScrollableFragment(fragment);
                itemNumber++;
            }
        }

        clearBottomPanel();
    }

    @Override
    public final void onLoadData() {
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public final void onItemClick(final int itemNumber) {
        // The work is deferred through runOnUiThreadIfCreated, and itemNumber is final so the
        // anonymous Runnable can capture it.
        runOnUiThreadIfCreated(new Runnable() {
            @Override
            public final void run() {
                WeeklyScoreActivity listener = WeeklyScoreActivity.this;
                ScoreReportRepository scoreService = (ScoreReportRepository) listener.getServices().getService(27);
                BWScoreReport scoreReport = scoreService.loadCachedReport();
                // If no report is cached at click time, the click does nothing.
                if (scoreReport != null) {
                    // An itemNumber outside the reloaded history makes ArrayList.get throw
                    // IndexOutOfBoundsException.
                    BWScorePersonal item = scoreReport.getBwScorePersonalHistory().get(itemNumber);
                    Intent i = new Intent(listener, WeekScoreDetailActivity.class);
                    i.putExtra("KeyScoreRawWeek", item.getScoreRawWeek());
                    listener.startActivity(i);
                    listener.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                }
            }
        });
    }
}
