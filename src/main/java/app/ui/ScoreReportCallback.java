/*
 * Receives the outcome of a score report request and updates the score screen on its UI thread.
 * Success and error are handled the same way. If the activity is present and not paused, the
 * cached report is read back from the repository and bound when it may be shown. Otherwise the
 * no-score layout replaces the score layout and the refresh spinner is stopped.
 */
package app.ui;

import android.view.View;

import app.callbacks.BaseActivity;
import app.fleet2.ScoreReportRepository;
import com.talvolia.datamodel.BWScoreReport;

public final class ScoreReportCallback implements ScoreReportRepository.ScoreReportCallback {

    public final ScoreFragment fragment;
    public final ScoreReportRepository fragmentRef;

    public ScoreReportCallback(ScoreFragment fragment, ScoreReportRepository fragmentRef) {
        this.fragment = fragment;
        this.fragmentRef = fragmentRef;
    }

    @Override
    public final void onReport(BWScoreReport report) {
        fragment.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                BaseActivity activity = (BaseActivity) fragment.getActivity();
                // This check runs inside the posted runnable, so it reflects the activity's state
                // when the runnable executes, not when the callback fired.
                if ((activity != null) && (!activity.paused)) {
                    BWScoreReport scoreReport = fragmentRef.loadCachedReport();
                    // A report counts as no data only when hideScoreWhenZero is set and the main
                    // rate is 0. With hide true and rate 0 the else branch runs; with hide false
                    // the score is shown even at 0.
                    if ((scoreReport != null) && ((!scoreReport.getHideScoreWhenZero()) || (scoreReport.getScoreMainRate() != 0F))) { // enough driving data to score the users
                        fragment.bindScoreReport(scoreReport);
                    }
                    else { // no data.
                        fragment.scoreLayout.setVisibility(View.INVISIBLE);
                        fragment.noScoreLayout.setVisibility(View.VISIBLE);
                        fragment.swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });
    }

    @Override
    public final void onError(String message) {
        fragment.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                BaseActivity activity = (BaseActivity) fragment.getActivity();
                if ((activity != null) && (!activity.paused)) {
                    BWScoreReport scoreReport = fragmentRef.loadCachedReport();
                    if ((scoreReport != null) && ((!scoreReport.getHideScoreWhenZero()) || (scoreReport.getScoreMainRate() != 0F))) { // enough driving data to score the users
                        fragment.bindScoreReport(scoreReport);
                    }
                    else { // no data.
                        fragment.scoreLayout.setVisibility(View.INVISIBLE);
                        fragment.noScoreLayout.setVisibility(View.VISIBLE);
                        fragment.swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });
    }
}
