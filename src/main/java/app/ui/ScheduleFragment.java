/*
 * Shows one schedule passed in the arguments as a parcelable, with optional left and right arrows.
 * The arrows call the host activity's ErrorListener with the listenerId argument. When the client
 * config allows schedules for the schedule's org and the app is online, it enables the duty
 * toggle, the on and off labels, the state text and a tap on work hours that opens the schedule
 * screen. Otherwise it hides those controls and removes their listeners. Every duty change goes
 * through setOnDuty.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolia.activities.ScheduleActivity;
import com.talvolia.datamodel.BWClientConfig;
import com.talvolia.datamodel.BWSchedule;
import com.hach.fleet.R;

import app.fleet2.ServiceFactory;
import app.fleet2.SigninService;
import app.fleet2.ThemeStyler;
import parcels.ScheduleParcelable;
import app.util.ErrorListener;

/**
 * listener is set in onAttach. schedule, stateText and onOffButton are set in setupView and then
 * read by setOnDuty.
 */
public class ScheduleFragment extends BaseFragment {
    public BWSchedule schedule;
    public ErrorListener listener;
    public TextView stateText;
    public ImageButton onOffButton;

    @Override
    public final void setupView(final ServiceFactory factory, final View content) {

        // Arguments must be present, or this line throws. A missing or empty parcel returns before
        // any view is wired, leaving the layout as inflated.
        ScheduleParcelable parcel = (ScheduleParcelable) getArguments().getParcelable("schedule");
        if (parcel == null) {
            return;
        }
        final BWSchedule schedule = (BWSchedule) parcel.value;
        if (schedule == null) {
            return;
        }
        // Stored so that setOnDuty and the click handlers work on the same schedule.
        this.schedule = schedule;

        boolean hasLeftArrow = getArguments().getBoolean("hasLeftArrow", false);
        boolean hasRightArrow = getArguments().getBoolean("hasRightArrow", false);
        // getInt returns 0 when the key is absent.
        final int listenerId = getArguments().getInt("listenerId");

        ImageView leftArrow = (ImageView) content.findViewById(R.id.image_view_left_arrow);
        // INVISIBLE keeps the arrow's space, so the title does not shift when an arrow is missing.
        leftArrow.setVisibility(hasLeftArrow ? View.VISIBLE : View.INVISIBLE);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is null when the host does not implement ErrorListener, and then
                // arrow taps do nothing.
                if (listener != null) {
                    listener.onStatus(listenerId);
                }
            }
        });

        ImageView rightArrow = (ImageView) content.findViewById(R.id.image_view_right_arrow);
        rightArrow.setVisibility(hasRightArrow ? View.VISIBLE : View.INVISIBLE);
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onProgress(listenerId);
                }
            }
        });

        TextView titleText = (TextView) content.findViewById(R.id.title_text_view);

        final ThemeStyler themeStyler = getThemeService();

        onOffButton = (ImageButton) content.findViewById(R.id.on_off_toggle_button);
        // The toggle starts from the schedule's current duty state. It is restyled after each
        // selection change so its look follows that state.
        onOffButton.setSelected(schedule.isOnDutyNow());
        getThemeService().styleToggleButton(onOffButton);
        TextView onDutyText = (TextView) content.findViewById(R.id.on_duty_text_view);
        TextView offDutyText = (TextView) content.findViewById(R.id.off_duty_text_view);
        stateText = (TextView) content.findViewById(R.id.text_view);
        RelativeLayout workHoursLayout = (RelativeLayout) content.findViewById(R.id.current_work_hours_layout);
        workHoursLayout.setBackgroundColor(themeStyler.secondaryColor);

        ImageView editScheduleImage = (ImageView) content.findViewById(R.id.edit_schedule_image_view);

        boolean showSchedule;
        SigninService settingsService = getSettingsService();
        int orgId = schedule.getOrgId();
        BWClientConfig config = settingsService.loadClientConfig();
        // showSchedule is false when no config is loaded, when the org is not enabled, or when the
        // app is offline.
        showSchedule = config != null && config.showSchedule(orgId) && !settingsService.offline;

        if (showSchedule) {
            titleText.setVisibility(View.INVISIBLE);

            onOffButton.setVisibility(View.VISIBLE);

            onOffButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing the opposite of the current selection means the equal-state check in
                    // setOnDuty never blocks a tap on the toggle.
                    setOnDuty(ScheduleFragment.this, !onOffButton.isSelected());
                }
            });

            onDutyText.setVisibility(View.VISIBLE);
            onDutyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the on-duty label while already on duty is ignored by that same
                    // check.
                    setOnDuty(ScheduleFragment.this, true);
                }
            });
            offDutyText.setVisibility(View.VISIBLE);
            offDutyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOnDuty(ScheduleFragment.this, false);
                }
            });

            stateText.setText(schedule.getScheduleStateText(getContext()));

            workHoursLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), ScheduleActivity.class);
                    Bundle bundle = new Bundle();
                    // The schedule is wrapped again under a different key from the one this
                    // fragment reads.
                    bundle.putParcelable("BWScheduleParcelable", new ScheduleParcelable(schedule));
                    i.putExtras(bundle);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                }
            });

            // The highlighter returns false, so the click listener above still fires after the
            // color change.
            workHoursLayout.setOnTouchListener(new ScheduleTouchHighlighter(themeStyler));

            editScheduleImage.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.VISIBLE);

            onOffButton.setVisibility(View.INVISIBLE);
            // Clearing the listeners means the hidden controls do not react to taps when schedules
            // are not shown.
            onOffButton.setOnClickListener(null);
            onDutyText.setVisibility(View.INVISIBLE);
            onDutyText.setOnClickListener(null);
            offDutyText.setVisibility(View.INVISIBLE);
            offDutyText.setOnClickListener(null);

            stateText.setText(R.string.no_scheldules);

            workHoursLayout.setOnClickListener(null);
            workHoursLayout.setOnTouchListener(null);

            editScheduleImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Static, so it takes the fragment explicitly. It does nothing until setupView has stored both
     * the schedule and the button.
     */
    public static void setOnDuty(final ScheduleFragment fragment, final boolean onDuty) {
        if (fragment.schedule == null || fragment.onOffButton == null) {
            return;
        }

        // only respond to actual toggle events
        if (onDuty == fragment.onOffButton.isSelected()) {
            return;
        }

        // The button changes state before the override request is made.
        fragment.onOffButton.setSelected(onDuty);
        fragment.getThemeService().styleToggleButton(fragment.onOffButton);

        // true maps to FORCE_ON_DUTY and false to FORCE_OFF_DUTY.
        fragment.getUserService().overrideSchedule(fragment.schedule,
                onDuty
                ? BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_FORCE_ON_DUTY
                : BWSchedule.ScheduleStateEnum.SCHEDULE_STATE_FORCE_OFF_DUTY
        );

        if (fragment.stateText != null) {
            // The text is read from the schedule after the override call, so it reflects whatever
            // state the schedule object holds then.
            fragment.stateText.setText(fragment.schedule.getScheduleStateText(fragment.getContext()));
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_schedule;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement ErrorListener raises ClassCastException, and the
            // listener becomes null.
            listener = (ErrorListener) context;
        } catch (ClassCastException e) {
            listener = null;
        }
    }
}
