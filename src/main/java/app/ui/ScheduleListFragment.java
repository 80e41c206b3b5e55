/*
 * Shows a paged strip of schedules and reports the current one to the host activity through
 * ErrorListener.onError(orgId, name), or onError(0, "") when the strip collapses. newInstance
 * wraps the schedules as parcelables in the arguments; setupView unwraps them, sizes the strip and
 * passes them to updateSchedules, which either builds the pager adapter or collapses the strip.
 * animateContainer changes the height either at once or through ScheduleHeightRunnable after a 500
 * ms delay, and the report follows when that finishes. currentPosition is static, so the last page
 * index is shared by every instance.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.fleet2.ServiceFactory;
import app.util.ErrorListener;
import com.talvolia.datamodel.BWSchedule;
import com.hach.fleet.R;
import parcels.ScheduleParcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment containing a collection of {@link com.talvolia.datamodel.BWSchedule}s
 * for the user to select them with options of previous and next schedules.
 * @see app.ui.ScheduleFragment
 */
public class ScheduleListFragment extends BaseFragment {

    public ErrorListener listener;
    public RelativeLayout mainLayout;
    public ViewPager viewPager;
    public ArrayList schedules = new ArrayList();
    /**
     * Static, so a new instance opens on the page the previous one last showed; updateSchedules
     * resets it to 0 when it is out of range.
     */
    public static int currentPosition;
    /**
     * Read from the arguments in setupView and passed to each ScheduleFragment page.
     */
    public int listenerId;

    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageSelected(int position) {
            // The new page's schedule is reported immediately; schedules is the copy made in
            // updateSchedules, so its indices match the adapter's pages.
            currentPosition = position;
            if (listener != null) {
                BWSchedule schedule = (BWSchedule) schedules.get(currentPosition);
                listener.onError(schedule.getOrgId(), schedule.getName());
            }
        }
    };

    /**
     * Every element must be a BWSchedule. Each is wrapped in a ScheduleParcelable so the list can
     * travel in the arguments Bundle, and listenerId is always 1 here.
     */
    public static ScheduleListFragment newInstance(ArrayList schedules) {
        ScheduleListFragment fragment = new ScheduleListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("listenerId", 1);
        ArrayList parcels = new ArrayList();
        for (BWSchedule schedule : (ArrayList<BWSchedule>)schedules) {
            parcels.add(new ScheduleParcelable(schedule));
        }
        bundle.putParcelableArrayList("schedules", parcels);
        fragment.setArguments(bundle);
        return fragment;
    }

    public ScheduleListFragment() {}

    @Override
    public int getLayoutId() { return R.layout.fragment_schedules; }

    @Override
    public void setupView(ServiceFactory services, View view) {
        // Defaults to 0 when the fragment was not built by newInstance.
        listenerId = getArguments().getInt("listenerId", 0);
        mainLayout = view.findViewById(R.id.layout_main);

        viewPager = view.findViewById(R.id.pager);
        viewPager.setBackgroundColor(getThemeService().primaryColor);

        final ArrayList schedules = new ArrayList();

        ArrayList parcels = getArguments().getParcelableArrayList("schedules");
        if (parcels == null) {
            return;
        }

        for (int i = 0; i < parcels.size(); i++) {
            ScheduleParcelable parcel = (ScheduleParcelable) parcels.get(i);
            // Parcels with a null value are dropped, so page indices count only real schedules.
            if (parcel.value != null) {
                schedules.add(parcel.value);
            }
        }

        ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
        // The strip starts at the view_size_75_dip height only when there is a schedule to show
        // and the settings service allows schedules; otherwise it starts at 0. This matches the
        // target that updateSchedules picks next.
        params.height = !schedules.isEmpty() && getSettingsService().canShowSchedules()
                ? ((int) getResources().getDimension(R.dimen.view_size_75_dip))
                : 0;

        mainLayout.setLayoutParams(params);

        // Passes the shared position so the pager reopens on the last viewed page when that page
        // is still in range.
        updateSchedules(currentPosition, schedules);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host acts as listener only if it implements ErrorListener; otherwise no reports
            // are sent.
            listener = (ErrorListener) context;
        } catch (ClassCastException e) {
            listener = null;
        }
    }

    public void animateContainer(boolean shouldBeGone) {
        final ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
        int fromHeight = params.height;

        int toHeight = shouldBeGone ? 0 : (int)getResources().getDimension(R.dimen.view_size_75_dip);

        // Equal heights need no animation, so the result is reported at once. For example,
        // setupView has already set the strip to its target height, so the first updateSchedules
        // call reports without animating.
        if (toHeight == fromHeight) {
            notifyScheduleSelected(shouldBeGone);
        }
        else {
            final ScheduleHeightRunnable runnable = new ScheduleHeightRunnable(this, params, fromHeight, toHeight, shouldBeGone);
            // The Handler is bound to the calling thread's looper; after the 500 ms delay the
            // animation itself takes 100 ms.
            new Handler().postDelayed(runnable, 500);
        }
    }

    /**
     * true reports (0, "") and false reports the orgId and name of the schedule at
     * currentPosition.
     */
    public void notifyScheduleSelected(boolean isEmptySchedule) {
        if (listener != null){
            if (isEmptySchedule) {
                listener.onError(0, "");
            } else {
                BWSchedule schedule = (BWSchedule) schedules.get(currentPosition);
                listener.onError(schedule.getOrgId(), schedule.getName());
            }
        }
    }

    public void showNext() {
        int index = currentPosition + 1;

        // The index is checked against the current list; the page listener then updates
        // currentPosition and reports the new schedule.
        if (index >= 0 && index < schedules.size()) {
            if (viewPager != null) {
                viewPager.setCurrentItem(index);
            }
        }
    }

    public void showPrevious() {
        int index = currentPosition - 1;

        if (index >= 0 && index < schedules.size()) {
            if (viewPager != null) {
                viewPager.setCurrentItem(index);
            }
        }
    }

    public void updateSchedules(int position, ArrayList schedules) {

        if (viewPager == null) {
            return;
        }        

        // An empty list, or settings that disallow schedules, detaches the page listener and
        // collapses the strip; the existing schedules field and adapter are left in place.
        if (schedules.isEmpty() || !getSettingsService().canShowSchedules()) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            animateContainer(true);
        } else {

            // Copied, so later changes to the caller's list do not reach the adapter.
            this.schedules = new ArrayList(schedules);

            if (position < 0 || position >= this.schedules.size()) {
                position = 0;
            }

            currentPosition = position;

            SchedulePagerAdapter adapter = new SchedulePagerAdapter(this.schedules, listenerId, getChildFragmentManager());

            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentPosition);

            viewPager.addOnPageChangeListener(pageChangeListener);

            animateContainer(false);
        }
    }

    public final class SchedulePagerAdapter extends FragmentStatePagerAdapter {

        @NonNull
        public final List<BWSchedule> schedules;
        public final int listenerId;

        public SchedulePagerAdapter(List<BWSchedule> schedules, int listenerId, FragmentManager manager) {
            super(manager);

            this.schedules = schedules;
            this.listenerId = listenerId;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                super.finishUpdate(container);
            } catch (NullPointerException e) {
                // Deliberately ignored.
            }
        }

        @Override
        public Fragment getItem(int position) {
            BWSchedule schedule = schedules.get(position);

            // The first page has no left arrow and the last page has no right arrow; with a single
            // schedule both are false.
            boolean hasLeftArrow = position != 0;
            boolean hasRightArrow = position != schedules.size() - 1;

            Fragment fragment = new ScheduleFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("schedule", new ScheduleParcelable(schedule));
            bundle.putInt("listenerId", listenerId);
            bundle.putBoolean("hasLeftArrow", hasLeftArrow);
            bundle.putBoolean("hasRightArrow", hasRightArrow);
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public int getCount() {
            return schedules.size();
        }
    }
}
