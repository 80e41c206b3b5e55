/*
 * Edits a weekly work-hours schedule laid out as seven day rows, each with a checkbox, a label,
 * and start and end time cells. setupView looks up and styles every row, attaches a
 * TimePickerClickListener to each time cell, and then binds the BWSchedule found in the arguments.
 * bindSchedule stores the schedule, wires each day's checkbox to its entry, fills in times and
 * check states, and makes every control read-only when the schedule is suggested. Toggling a day
 * on an editable schedule updates its entry, saves the schedule in the background and hands it to
 * the hosting activity's ScheduleListener. That listener is captured in onAttach.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.Utils;
import androidx.core.content.ContextCompat;

import app.fleet2.OrganizationService;
import app.fleet2.ScheduleSaveTask;
import app.fleet2.ServiceFactory;
import app.fleet2.ThemeStyler;
import app.util.ScheduleListener;
import app.util.TaskExecutor;
import app.util.TypefaceCache;

import parcels.ParcelWrapper;
import parcels.ScheduleParcelable;

import com.talvolia.datamodel.BWSchedule;
import com.talvolia.datamodel.BWScheduleEntry;
import com.hach.fleet.R;

public class WorkHoursFragment extends BaseFragment {
    public static final int UNSET = 0;
    /**
     * Stays null until bindSchedule runs, and the checkbox listeners read this field when they
     * fire.
     */
    public BWSchedule schedule;
    /**
     * Seven day labels, fourteen start and end time cells, and the three column headers.
     */
    public TextView mondayText, tuesdayText, wednesdayText, thursdayText, fridayText, saturdayText, sundayText,
            mondayStartTime, mondayEndTime, tuesdayStartTime, tuesdayEndTime, wednesdayStartTime, wednesdayEndTime,
            thursdayStartTime, thursdayEndTime, fridayStartTime, fridayEndTime, saturdayStartTime, saturdayEndTime,
            sundayStartTime, sundayEndTime, fromText, toText, daysText;
    public CheckBox mondayCheckBox, tuesdayCheckBox, wednesdayCheckBox, thursdayCheckBox, fridayCheckBox, saturdayCheckBox, sundayCheckBox;
    public LinearLayout layoutMain;
    /**
     * Separators between the day rows, all painted black in bindSchedule.
     */
    public View line1, line2, line3, line4, line5, line6, line7;
    /**
     * The host activity when it implements ScheduleListener, otherwise null; it is told about
     * every saved change.
     */
    public ScheduleListener scheduleListener;

    /**
     * Posting to the layout defers TouchAreaExpander until the UI thread handles its queue, after
     * this setup pass has finished.
     */
    public static void syncCheckBoxLayout(CheckBox cb, LinearLayout layout) {
        layout.post(new TouchAreaExpander(layout, cb));
    }

    /**
     * setOnCheckedChangeListener replaces any earlier listener, so binding twice leaves one
     * listener per checkbox.
     */
    public final void setupCheckBox(BWScheduleEntry entry, CheckBox checkBox) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // This guard makes setChecked calls that match the entry do nothing. For example,
                // bindEntry checks an active day, true equals true, so no save runs.
                if (entry.isActive() != isChecked) {
                    entry.update(isChecked);
                    // The entry is updated before this check, so a suggested schedule changes
                    // locally but is never saved and the host is not told.
                    if (!schedule.getSuggested()) {
                        OrganizationService userService = getUserService();
                        // A local copy read from the field, null-checked before the save task is
                        // given it.
                        BWSchedule schedule = WorkHoursFragment.this.schedule;
                        if (schedule != null) {
                            // Saving runs as a ScheduleSaveTask through TaskExecutor.execute2, so
                            // the checkbox handler does not wait for it.
                            TaskExecutor.execute2(new ScheduleSaveTask(userService, schedule));
                        }
                        ScheduleListener listener = scheduleListener;
                        if (listener != null) {
                            // The host gets the same schedule object that was just changed.
                            listener.onScheduleReceived(schedule);
                        }
                    }
                }
            }
        });
    }

    /**
     * Called once per cell. Both listeners still get both cells, so the time-set handler can reach
     * either one whichever was clicked.
     */
    public final void setupTimeClick(String day, TextView startView, TextView endView, boolean isStart) {
        View view = isStart ? startView : endView;
        view.setOnClickListener(new TimePickerClickListener(startView, endView, this, day, isStart));
    }

    @Override
    public final void setupView(ServiceFactory loggerFactory, View rootView) {
        ThemeStyler themeStyler = getThemeService();
        Typeface typeface = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        // requireContext throws if the fragment is not attached, so setupView must run after
        // onAttach.
        Context context = requireContext();

        // The first matching state set wins. An enabled view matches state_enabled and draws dark
        // gray; a disabled view falls through to the empty set and draws middle light gray.
        ColorStateList colorStateList = new ColorStateList(
            new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[]{}
            },
            new int[]{
                ContextCompat.getColor(context, com.hach.fleet.R.color.dark_gray),
                ContextCompat.getColor(context, com.hach.fleet.R.color.middle_light_gray)
            }
        );

        LinearLayout mainLayout = (LinearLayout)rootView.findViewById(com.hach.fleet.R.id.layout_main);
        layoutMain = mainLayout;
        
        View child = rootView.findViewById(com.hach.fleet.R.id.days_txt);
        daysText = (TextView)child;
        
        child = rootView.findViewById(com.hach.fleet.R.id.from_txt);
        fromText = (TextView)child;
        
        child = rootView.findViewById(com.hach.fleet.R.id.to_txt);
        toText = (TextView)child;
        
        // The seven separators are only stored here; their color comes from bindSchedule.
        child = rootView.findViewById(com.hach.fleet.R.id.line_1);
        line1 = child;
        child = rootView.findViewById(com.hach.fleet.R.id.line_2);
        line2 = child;
        child = rootView.findViewById(com.hach.fleet.R.id.line_3);
        line3 = child;
        child = rootView.findViewById(com.hach.fleet.R.id.line_4);
        line4 = child;
        child = rootView.findViewById(com.hach.fleet.R.id.line_5);
        line5 = child;
        child = rootView.findViewById(com.hach.fleet.R.id.line_6);
        line6 = child;
        child = rootView.findViewById(com.hach.fleet.R.id.line_7);
        line7 = child;
        
        // Each day block below follows one pattern: theme the checkbox, look up the label and both
        // time cells, apply the font to the times and the color list to all three, expand the
        // checkbox touch area, and attach both time pickers.
        CheckBox checkBox = (CheckBox)rootView.findViewById(com.hach.fleet.R.id.mon_check_box);
        themeStyler.styleCheckBox(checkBox);
        mondayCheckBox = checkBox;
        child = rootView.findViewById(com.hach.fleet.R.id.mon_txt);
        mondayText = (TextView)child;
        child = rootView.findViewById(com.hach.fleet.R.id.mon_start_time);
        mondayStartTime = (TextView)child;
        child = rootView.findViewById(com.hach.fleet.R.id.mon_end_time);
        mondayEndTime = (TextView)child;
        
        mondayStartTime.setTypeface(typeface);
        mondayEndTime.setTypeface(typeface);
        mondayText.setTextColor(colorStateList);
        mondayStartTime.setTextColor(colorStateList);
        mondayEndTime.setTextColor(colorStateList);
        
        LinearLayout checkBoxLayout = (LinearLayout)rootView.findViewById(com.hach.fleet.R.id.mon_check_box_layout);
        syncCheckBoxLayout(mondayCheckBox, checkBoxLayout);
        // "M" is Monday's day code, handed to the picker listeners and on to
        // ScheduleTimeSetListener.
        setupTimeClick("M", mondayStartTime, mondayEndTime, true);
        setupTimeClick("M", mondayStartTime, mondayEndTime, false);
        
        // Tuesday uses the day code "TU".
        checkBox = (CheckBox)rootView.findViewById(com.hach.fleet.R.id.tues_check_box);
        themeStyler.styleCheckBox(checkBox);
        tuesdayCheckBox = checkBox;
        child = rootView.findViewById(com.hach.fleet.R.id.tues_txt);
        tuesdayText = (TextView)child;
        child = rootView.findViewById(com.hach.fleet.R.id.tues_start_time);
        tuesdayStartTime = (TextView)child;
        child = rootView.findViewById(com.hach.fleet.R.id.tues_end_time);
        tuesdayEndTime = (TextView)child;
        
        tuesdayStartTime.setTypeface(typeface);
        tuesdayEndTime.setTypeface(typeface);
        tuesdayText.setTextColor(colorStateList);
        tuesdayStartTime.setTextColor(colorStateList);
        tuesdayEndTime.setTextColor(colorStateList);
        
        checkBoxLayout = (LinearLayout)rootView.findViewById(com.hach.fleet.R.id.tues_check_box_layout);
        syncCheckBoxLayout(tuesdayCheckBox, checkBoxLayout);
        setupTimeClick("TU", tuesdayStartTime, tuesdayEndTime, true);
        setupTimeClick("TU", tuesdayStartTime, tuesdayEndTime, false);
        
        // Wednesday uses the day code "W".
        checkBox = (CheckBox)rootView.findViewById(com.hach.fleet.R.id.wed_check_box);
        themeStyler.styleCheckBox(checkBox);
        wednesdayCheckBox = checkBox;
        child = rootView.findViewById(com.hach.fleet.R.id.wed_txt);
        wednesdayText = (TextView)child;
        child = rootView.findViewById(com.hach.fleet.R.id.wed_start_time);
        wednesdayStartTime = (TextView)child;
        child = rootView.findViewById(com.hach.fleet.R.id.wed_end_time);
        wednesdayEndTime = (TextView)child;
        
        wednesdayStartTime.setTypeface(typeface);
        wednesdayEndTime.setTypeface(typeface);
        wednesdayText.setTextColor(colorStateList);
        wednesdayStartTime.setTextColor(colorStateList);
        wednesdayEndTime.setTextColor(colorStateList);
        
        checkBoxLayout = (LinearLayout)rootView.findViewById(com.hach.fleet.R.id.wed_check_box_layout);
        syncCheckBoxLayout(wednesdayCheckBox, checkBoxLayout);
        setupTimeClick("W", wednesdayStartTime, wednesdayEndTime, true);
        setupTimeClick("W", wednesdayStartTime, wednesdayEndTime, false);
        
        // Thursday uses the day code "TH".
        checkBox = (CheckBox)rootView.findViewById(com.hach.fleet.R.id.thurs_check_box);
        themeStyler.styleCheckBox(checkBox);
        thursdayCheckBox = checkBox;
        child = rootView.findViewById(com.hach.fleet.R.id.thurs_txt);
        thursdayText = (TextView)child;
        child = rootView.findViewById(com.hach.fleet.R.id.thurs_start_time);
        thursdayStartTime = (TextView)child;
        child = rootView.findViewById(com.hach.fleet.R.id.thurs_end_time);
        thursdayEndTime = (TextView)child;
        
        thursdayStartTime.setTypeface(typeface);
        thursdayEndTime.setTypeface(typeface);
        thursdayText.setTextColor(colorStateList);
        thursdayStartTime.setTextColor(colorStateList);
        thursdayEndTime.setTextColor(colorStateList);
        
        checkBoxLayout = (LinearLayout)rootView.findViewById(com.hach.fleet.R.id.thurs_check_box_layout);
        syncCheckBoxLayout(thursdayCheckBox, checkBoxLayout);
        setupTimeClick("TH", thursdayStartTime, thursdayEndTime, true);
        setupTimeClick("TH", thursdayStartTime, thursdayEndTime, false);
        
        // Friday uses the day code "F".
        checkBox = (CheckBox)rootView.findViewById(com.hach.fleet.R.id.fri_check_box);
        themeStyler.styleCheckBox(checkBox);
        fridayCheckBox = checkBox;
        child = rootView.findViewById(com.hach.fleet.R.id.fri_txt);
        fridayText = (TextView)child;
        child = rootView.findViewById(com.hach.fleet.R.id.fri_start_time);
        fridayStartTime = (TextView)child;
        child = rootView.findViewById(com.hach.fleet.R.id.fri_end_time);
        fridayEndTime = (TextView)child;
        
        fridayStartTime.setTypeface(typeface);
        fridayEndTime.setTypeface(typeface);
        fridayText.setTextColor(colorStateList);
        fridayStartTime.setTextColor(colorStateList);
        fridayEndTime.setTextColor(colorStateList);
        
        checkBoxLayout = (LinearLayout)rootView.findViewById(com.hach.fleet.R.id.fri_check_box_layout);
        syncCheckBoxLayout(fridayCheckBox, checkBoxLayout);
        setupTimeClick("F", fridayStartTime, fridayEndTime, true);
        setupTimeClick("F", fridayStartTime, fridayEndTime, false);
        
        // Saturday uses the day code "SA".
        checkBox = (CheckBox)rootView.findViewById(com.hach.fleet.R.id.sat_check_box);
        themeStyler.styleCheckBox(checkBox);
        saturdayCheckBox = checkBox;
        child = rootView.findViewById(com.hach.fleet.R.id.sat_txt);
        saturdayText = (TextView)child;
        child = rootView.findViewById(com.hach.fleet.R.id.sat_start_time);
        saturdayStartTime = (TextView)child;
        child = rootView.findViewById(com.hach.fleet.R.id.sat_end_time);
        saturdayEndTime = (TextView)child;
        
        saturdayStartTime.setTypeface(typeface);
        saturdayEndTime.setTypeface(typeface);
        saturdayText.setTextColor(colorStateList);
        saturdayStartTime.setTextColor(colorStateList);
        saturdayEndTime.setTextColor(colorStateList);
        
        checkBoxLayout = (LinearLayout)rootView.findViewById(com.hach.fleet.R.id.sat_check_box_layout);
        syncCheckBoxLayout(saturdayCheckBox, checkBoxLayout);
        setupTimeClick("SA", saturdayStartTime, saturdayEndTime, true);
        setupTimeClick("SA", saturdayStartTime, saturdayEndTime, false);
        
        // Sunday uses the day code "SU".
        checkBox = (CheckBox)rootView.findViewById(com.hach.fleet.R.id.sun_check_box);
        themeStyler.styleCheckBox(checkBox);
        sundayCheckBox = checkBox;
        child = rootView.findViewById(com.hach.fleet.R.id.sun_txt);
        sundayText = (TextView)child;
        child = rootView.findViewById(com.hach.fleet.R.id.sun_start_time);
        sundayStartTime = (TextView)child;
        child = rootView.findViewById(com.hach.fleet.R.id.sun_end_time);
        sundayEndTime = (TextView)child;
        
        sundayStartTime.setTypeface(typeface);
        sundayEndTime.setTypeface(typeface);
        sundayText.setTextColor(colorStateList);
        sundayStartTime.setTextColor(colorStateList);
        sundayEndTime.setTextColor(colorStateList);
        
        checkBoxLayout = (LinearLayout)rootView.findViewById(com.hach.fleet.R.id.sun_check_box_layout);
        syncCheckBoxLayout(sundayCheckBox, checkBoxLayout);
        setupTimeClick("SU", sundayStartTime, sundayEndTime, true);
        setupTimeClick("SU", sundayStartTime, sundayEndTime, false);
        
        // The fragment must be created with arguments: getArguments is dereferenced without a
        // check. "KeySchedule" must hold a ScheduleParcelable, because of the cast.
        Bundle args = getArguments();
        ParcelWrapper scheduleParcel = (ScheduleParcelable)args.getParcelable("KeySchedule");
        
        // With no parcel or no schedule inside it, no checkbox listeners are installed. Toggles
        // then change nothing, and the rows keep their layout defaults.
        if (scheduleParcel != null) {
            BWSchedule schedule = (BWSchedule)scheduleParcel.value;
            if (schedule != null) {
                bindSchedule(schedule);
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_set_work_hours;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ScheduleListener makes the cast fail, which leaves the
        // listener null instead of crashing the attach.
        try {
            scheduleListener = (ScheduleListener) context;
        } catch (ClassCastException e) {
            scheduleListener = null;
        }
    }

    /**
     * The field is set first because the checkbox listeners read it, and listeners are attached
     * before bindEntry calls setChecked. Those calls match each entry's state, so binding saves
     * nothing. All views must already be assigned by setupView.
     */
    public final void bindSchedule(BWSchedule schedule) {
        this.schedule = schedule;
        BWScheduleEntry monday = schedule.getMonday();
        setupCheckBox(monday, mondayCheckBox);
        BWScheduleEntry tuesday = schedule.getTuesday();
        setupCheckBox(tuesday, tuesdayCheckBox);
        BWScheduleEntry wednesday = schedule.getWednesday();
        setupCheckBox(wednesday, wednesdayCheckBox);
        BWScheduleEntry thursday = schedule.getThursday();
        setupCheckBox(thursday, thursdayCheckBox);
        BWScheduleEntry friday = schedule.getFriday();
        setupCheckBox(friday, fridayCheckBox);
        BWScheduleEntry saturday = schedule.getSaturday();
        setupCheckBox(saturday, saturdayCheckBox);
        BWScheduleEntry sunday = schedule.getSunday();
        setupCheckBox(sunday, sundayCheckBox);

        bindEntry(schedule.getMonday(), mondayStartTime, mondayEndTime, mondayCheckBox);
        bindEntry(schedule.getTuesday(), tuesdayStartTime, tuesdayEndTime, tuesdayCheckBox);
        bindEntry(schedule.getWednesday(), wednesdayStartTime, wednesdayEndTime, wednesdayCheckBox);
        bindEntry(schedule.getThursday(), thursdayStartTime, thursdayEndTime, thursdayCheckBox);
        bindEntry(schedule.getFriday(), fridayStartTime, fridayEndTime, fridayCheckBox);
        bindEntry(schedule.getSaturday(), saturdayStartTime, saturdayEndTime, saturdayCheckBox);
        bindEntry(schedule.getSunday(), sundayStartTime, sundayEndTime, sundayCheckBox);

        // Suggested schedules are read-only
        boolean editable = schedule.getSuggested() ^ true;
        // Without a context, the method returns after binding data and check states, leaving
        // colors and enabled states as they were. For example, suggested true gives editable =
        // true ^ true = false.
        Context context = getContext();
        if (context == null) {
            return;
        }

        int black = ContextCompat.getColor(context, R.color.black);
        int white = ContextCompat.getColor(context, R.color.white);
        // The main background and the separators get fixed colors whether or not the schedule is
        // editable.
        layoutMain.setBackgroundColor(white);
        // The headers use their own colors; only the day labels and time cells carry the
        // enabled-dependent color list.
        daysText.setEnabled(editable);
        fromText.setEnabled(editable);
        toText.setEnabled(editable);
        line1.setBackgroundColor(black);
        line2.setBackgroundColor(black);
        line3.setBackgroundColor(black);
        line4.setBackgroundColor(black);
        line5.setBackgroundColor(black);
        line6.setBackgroundColor(black);
        line7.setBackgroundColor(black);

        // Disabling a row turns its label and times light gray through the color list. It also
        // stops the time cells from firing clicks and the checkbox from being toggled.
        mondayCheckBox.setEnabled(editable);
        mondayText.setEnabled(editable);
        mondayStartTime.setEnabled(editable);
        mondayEndTime.setEnabled(editable);

        tuesdayCheckBox.setEnabled(editable);
        tuesdayText.setEnabled(editable);
        tuesdayStartTime.setEnabled(editable);
        tuesdayEndTime.setEnabled(editable);

        wednesdayCheckBox.setEnabled(editable);
        wednesdayText.setEnabled(editable);
        wednesdayStartTime.setEnabled(editable);
        wednesdayEndTime.setEnabled(editable);

        thursdayCheckBox.setEnabled(editable);
        thursdayText.setEnabled(editable);
        thursdayStartTime.setEnabled(editable);
        thursdayEndTime.setEnabled(editable);

        fridayCheckBox.setEnabled(editable);
        fridayText.setEnabled(editable);
        fridayStartTime.setEnabled(editable);
        fridayEndTime.setEnabled(editable);

        saturdayCheckBox.setEnabled(editable);
        saturdayText.setEnabled(editable);
        saturdayStartTime.setEnabled(editable);
        saturdayEndTime.setEnabled(editable);

        sundayCheckBox.setEnabled(editable);
        sundayText.setEnabled(editable);
        sundayStartTime.setEnabled(editable);
        sundayEndTime.setEnabled(editable);
    }

    /**
     * Start and end strings from the entry are formatted with Utils.formatTime for the current
     * context. getContext may return null here, since only bindSchedule's later styling steps
     * check it.
     */
    public final void bindEntry(BWScheduleEntry entry, TextView startTextView, TextView endTextView, CheckBox checkBox) {
        String timeStart = entry.getStart();
        startTextView.setText(Utils.formatTime(getContext(), timeStart));
        String timeEnd = entry.getEnd();
        endTextView.setText(Utils.formatTime(getContext(), timeEnd));
        // setChecked calls the listener from setupCheckBox only when the state changes, and since
        // it equals entry.isActive the listener's guard skips the save.
        checkBox.setChecked(entry.isActive());
    }
}
