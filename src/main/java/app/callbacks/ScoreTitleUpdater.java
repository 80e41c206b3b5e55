/*
 * Updates the score screen for a given title. If the pager fragment is resumed, it redraws the
 * cached report for the selected organisation. The header shows the title, or the localised score
 * string when the title is empty.
 */
package app.callbacks;

import com.talvolia.activities.ScoreActivity;
import com.hach.fleet.R;

import app.fleet2.ScoreReportRepository;

public final class ScoreTitleUpdater implements Runnable {
    public final ScoreActivity activity;
    public final String title;

    public ScoreTitleUpdater(ScoreActivity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    @Override
    public final void run() {
        if (this.activity.pagerFragment != null && this.activity.pagerFragment.isResumed()) {
            this.activity.pagerFragment.showReport(((ScoreReportRepository) this.activity.getServices().getService(27)).loadCachedReport(), this.activity.selectedOrgId);
        }
        if (this.activity.headerFragment != null) {
            String defaultTitle = this.activity.getResources().getString(R.string.score);
            String title = this.title;
            // title must be non-null, since isEmpty is called on it directly.
            if (!title.isEmpty()) {
                defaultTitle = title;
            }
            if (this.activity.headerFragment.headerText != null) {
                this.activity.headerFragment.headerText.setText(defaultTitle);
            }
        }
    }
}
