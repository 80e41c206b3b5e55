/*
 * Score screen. The middle panel holds a ScoreFragment pager, and the top panel holds a header
 * above a ScheduleListFragment, with a tab bar at the bottom when SHOW_TABS allows it.
 * onServicesReady picks a cached schedule by ScheduleListFragment.currentPosition, records its
 * organisation id for the pager, and titles the header with that organisation's name. onProgress
 * steps forward and onStatus steps back: type 1 moves the schedule list, and type 2 turns the
 * pager within 0..scrollIndex. onError stores the reported organisation id and updates the title
 * on the UI thread.
 */
package com.talvolia.activities;

import android.content.Intent;
import android.os.Bundle;

import app.callbacks.BaseActivity;
import app.callbacks.ScoreSyncListener;
import app.callbacks.ScoreTitleUpdater;
import app.fleet.FleetService;
import app.fleet2.ServiceFactory;
import app.ui.DividerFragment;
import app.ui.HeaderFragment;
import app.ui.ScheduleListFragment;
import app.ui.ScoreFragment;
import app.ui.TabButtonsFragment;
import app.util.ErrorListener;
import app.util.NavSection;

import com.talvolia.datamodel.BWSchedule;
import com.hach.fleet.R;

import java.util.ArrayList;

public class ScoreActivity extends BaseActivity implements ErrorListener {

    public int selectedOrgId = 0;

    public boolean showTabs;

    public ScheduleListFragment scoreFragment;

    public HeaderFragment headerFragment;

    public ScoreFragment pagerFragment;

    public static final int defaultValue = 0;

    @Override
    public final void onServicesReady(final ServiceFactory svc_) {

        // SHOW_TABS defaults to true. It also decides the navigation section, the header's third
        // argument, the bottom tab bar and the back animation.
        this.showTabs = getIntent().getBooleanExtra("SHOW_TABS", true);
        if (this.showTabs) {
            activityState = NavSection.SCORE;
        }

        clearMiddlePanel();

        // Read before the schedule is chosen below. On the first build the pager's view reads its
        // arguments later, so the org picked there replaces this one; on a rebuild selectedOrgId
        // already holds it.
        final int orgId = selectedOrgId;

        pagerFragment = new ScoreFragment();
        final Bundle pagerArgs = new Bundle();
        pagerArgs.putInt("keyOrgId", orgId);
        pagerArgs.putInt("listenerId", 2);
        pagerFragment.setArguments(pagerArgs);
        addMiddleFragment(pagerFragment);

        BWSchedule sched = null;

        // If schedules are cached, use the selected one otherwise start at index 0.
        final ArrayList<BWSchedule> schedules = getTokenStore().getSchedules();

        // Check if user is allowed to view scheduling
        if (!schedules.isEmpty() && getRouteService().canShowSchedules()) {
            // Fall back to the first schedule when the stored position is out of range.
            int index = ScheduleListFragment.currentPosition;
            if ((index < 0) || (index >= schedules.size())) {
                index = 0;
            }
            sched = schedules.get(index);
            // selectedOrgId keeps this value across rebuilds, which is what the read of orgId
            // above relies on.
            selectedOrgId = sched.getOrgId();
            pagerArgs.putInt("keyOrgId", selectedOrgId);
        }

        clearTopPanel();

        final String score = getResources().getString(R.string.score);
        // The header shows the chosen schedule's organisation name, or the plain score string when
        // no schedule was picked.
        final String title = (sched != null) ? sched.getBwOrganisation().getName() : score;
        final boolean isVertical = !this.showTabs;
        headerFragment = HeaderFragment.newInstance(0, title, isVertical);

        addTopFragment(headerFragment);

        // The list fragment receives every cached schedule, whether or not the permission check
        // above passed.
        scoreFragment = ScheduleListFragment.newInstance(schedules);

        addTopFragment(scoreFragment);

        clearBottomPanel();

        if (this.showTabs) {
            addBottomFragment(new DividerFragment());
            addBottomFragment(new TabButtonsFragment());
        }

    } // onServicesReady

    @Override
        public final void onHeaderBack() {

        onBackPressed();
    }

    @Override
    public final void onLoadData() {
    }

    @Override
    public final void onError(final int orgId_, final String desc_) {

        // Storing the id here means the next onServicesReady passes this organisation to the
        // pager.
        this.selectedOrgId = orgId_;

        runOnUiThreadIfCreated(new ScoreTitleUpdater(this, desc_));
    }

    @Override
    public final void onActivityResult(final int requestCode_, final int resultCode_, final Intent data_) {

        ((FleetService) getServices().getService(30)).getClass();
        super.onActivityResult(requestCode_, resultCode_, data_);
    }

    @Override
    public final void onBackPressed() {

        super.onBackPressed();

        if (this.showTabs) {
            // With tabs shown, leaving has no animation; otherwise it slides like the other detail
            // screens.
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
        }
    }

    @Override
    public final void onPause() {

        super.onPause();
    }

    @Override
    public final void onResumeFragments() {

        super.onResumeFragments();

        getTokenStore().refreshSchedules(new ScoreSyncListener(this), false);

    } // onResumeFragments

    @Override
    public final void onProgress(final int type_) {

        // Both step callbacks post their work through runOnUiThreadIfCreated, so the fragments and
        // the pager are only touched on the UI thread.
        runOnUiThreadIfCreated(new Runnable() {
            @Override
        public final void run() {

                if (type_ == 1) {
                    if (scoreFragment != null) {
                        scoreFragment.showNext();
                    }
                } else
                    if (type_ == 2) {
                        if (pagerFragment != null) {
                            final int curr = pagerFragment.pageIndex;
                            final int newPage = curr + 1;
                            // The pager moves only while the target page stays within
                            // 0..scrollIndex. With pageIndex 3 and scrollIndex 3, newPage 4 is
                            // rejected and nothing moves.
                            if ((newPage >= 0) && (newPage <= pagerFragment.scrollIndex)) {
                                if (pagerFragment.teamViewPager != null) {
                                    pagerFragment.teamViewPager.setCurrentItem(newPage);
                                }
                            }
                        }
                    }
            }
        });

    } // onProgress

    @Override
    public final void onStatus(final int type_) {

        runOnUiThreadIfCreated(new Runnable() {
            @Override
        public final void run() {

                if (type_ == 1) {
                    if (scoreFragment != null) {
                        scoreFragment.showPrevious();
                    }
                } else
                    if (type_ == 2) {
                        if (pagerFragment != null) {
                            final int curr = pagerFragment.pageIndex;
                            final int newPage = curr - 1;
                            // Stepping back from pageIndex 0 gives -1, which fails the lower
                            // bound, so the first page stays put.
                            if ((newPage >= 0) && (newPage <= pagerFragment.scrollIndex)) {
                                if (pagerFragment.teamViewPager != null) {
                                    pagerFragment.teamViewPager.setCurrentItem(newPage);
                                }
                            }
                        }
                    }
            }
        });

    } // onStatus

} // ScoreActivity
