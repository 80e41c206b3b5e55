/*
 * Swaps the team pager's adapter once a score report has arrived, using the report and org id
 * carried by ScoreFragment.ReportCallback. It picks the report's score groups and chooses between
 * a ViewPagerAdapter over those groups and a TeamPagerAdapter built from fraction. It also resets
 * the fragment's page and scroll indices and fades the pager in the first time it appears. Finally
 * it adds a listener that keeps pageIndex in step with the selected page.
 */
package app.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.fleet2.OrganizationService;
import com.talvolia.datamodel.BWScoreGroup;
import com.talvolia.datamodel.BWScoreReport;

import java.util.ArrayList;
import java.util.Collections;

/**
 * TeamViewPager Adapter swapping operation
 */
public final class ScoreReportRunnable implements Runnable {

    @NonNull
    public final ScoreFragment.ReportCallback task;
    public final double fraction;

    public ScoreReportRunnable(@NonNull ScoreFragment.ReportCallback task, double fraction) {
        this.task = task;
        this.fraction = fraction;
    }

    @Override
    public void run() {

        ScoreFragment fragment = task.fragment;
        ViewPager teamViewPager = fragment.teamViewPager;

        // Skips the update when the fragment has no pager view.
        if (teamViewPager == null) {
            return;
        }

        ArrayList groups = new ArrayList();

        int orgId = fragment.orgId;

        BWScoreReport report = task.report;

        // A non-zero orgId keeps only the groups of task.orgId. An orgId of 0 takes every
        // group in the report.
        if (orgId != 0) {
            for (BWScoreGroup group : (ArrayList<BWScoreGroup>) report.getBwScoreGroup()) {
                if (group.getOrgId() == task.orgId) {
                    groups.add(group);
                }
            }
        } else {
            groups = report.getBwScoreGroup();
        }

        OrganizationService service = fragment.getUserService();
        boolean hasOrganizations = service.hasOrganizations();

        FragmentStatePagerAdapter adapter;
        double fraction = this.fraction;

        // The group pager is used only when there is at least one group and fraction is exactly 0.
        // For example, three groups with fraction 0 give scrollIndex 2 and a sorted group list;
        // any non-zero fraction, or no groups, falls back to TeamPagerAdapter with both indices at
        // 0.
        if (groups.size() > 0 && fraction == 0) {
            fragment.pageIndex = 0;
            fragment.scrollIndex = groups.size() - 1;
            // When orgId is 0, this sorts the list returned by getBwScoreGroup itself rather than
            // a copy.
            Collections.sort(groups, BWScoreGroup.COMPARATOR);

            adapter = fragment.new ViewPagerAdapter(groups, fragment.listenerId, fragment.getChildFragmentManager());

        } else {
            fragment.pageIndex = 0;
            fragment.scrollIndex = 0;

            adapter = fragment.new TeamPagerAdapter(fragment.getChildFragmentManager(), hasOrganizations, fraction);
        }

        teamViewPager.setAdapter(adapter);

        // Fade the pager in when it becomes visible
        if (teamViewPager.getVisibility() == View.INVISIBLE) {
            teamViewPager.setVisibility(View.VISIBLE);

            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(300);

            teamViewPager.startAnimation(animation);
        }

        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageSelected(int position) {
                task.fragment.pageIndex = position;
            }
        };

        teamViewPager.addOnPageChangeListener(pageListener);
    }
}
