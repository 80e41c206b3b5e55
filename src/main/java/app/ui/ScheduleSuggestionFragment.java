/*
 * Offers to replace the schedule in use with a suggested one. setupView reads both schedules from
 * the fragment arguments, styles the apply button and the hint text, and then sets their
 * visibility. Pressing the button copies the suggested work hours into the used schedule, saves it
 * in the background and tells the host. refreshVisibility decides which of the two views to show,
 * so it can only run after setupView has found both views.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.fleet2.OrganizationService;
import app.fleet2.ScheduleSaveTask;
import app.fleet2.ServiceFactory;
import app.fleet2.ThemeStyler;
import parcels.ParcelWrapper;
import app.util.ScheduleListener2;
import app.util.TaskExecutor;
import app.util.TypefaceCache;

import com.talvolia.datamodel.BWSchedule;
import com.hach.fleet.R;

public class ScheduleSuggestionFragment
        extends BaseFragment {
    public TextView hintView;
    public Button applyButton;
    public BWSchedule usedSchedule;
    public BWSchedule suggestedSchedule;
    /**
     * Set in onAttach only when the host context implements ScheduleListener2; otherwise it is
     * null and no notification is sent.
     */
    public ScheduleListener2 listener;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_apply_suggested_schedule;
    }

    @Override
    public final void setupView(ServiceFactory serviceFactory, View view) {
        // Both schedules arrive wrapped in ParcelWrapper. A missing argument leaves its field
        // null.
        ParcelWrapper wrapper = (ParcelWrapper) this.getArguments().getParcelable("KeyScheduleUsed");
        if (wrapper != null) {
            this.usedSchedule = (BWSchedule) wrapper.value;
        }
        if ((wrapper = (ParcelWrapper) this.getArguments().getParcelable("KeyScheduleSuggested")) != null) {
            this.suggestedSchedule = (BWSchedule) wrapper.value;
        }
        ThemeStyler themeStyler = this.getThemeService();
        Typeface typeface = TypefaceCache.getTypeface(this.getActivity(), "fonts/Lato-Regular.ttf");
        this.applyButton = (Button) view.findViewById(R.id.button_apply_suggested);
        themeStyler.styleButton(this.applyButton, false);
        this.applyButton.setTypeface(typeface);
        this.applyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // Work hours are copied first, so the schedule that is saved and passed to the
                // listener already carries the suggestion.
                ScheduleSuggestionFragment.this.usedSchedule.copyWorkHoursFrom(ScheduleSuggestionFragment.this.suggestedSchedule);
                OrganizationService service = ScheduleSuggestionFragment.this.getUserService();
                BWSchedule schedule = ScheduleSuggestionFragment.this.usedSchedule;
                if (schedule != null) {
                    // The save is handed to TaskExecutor.execute2 rather than run inside the click
                    // handler.
                    TaskExecutor.execute2(new ScheduleSaveTask(service, schedule));
                }
                ScheduleSuggestionFragment.this.refreshVisibility();
                if (ScheduleSuggestionFragment.this.listener != null) {
                    ScheduleSuggestionFragment.this.listener.onSchedule(ScheduleSuggestionFragment.this.usedSchedule);
                }
            }
        });
        this.hintView = (TextView) view.findViewById(R.id.textview_apply_suggested);
        this.hintView.setTypeface(typeface);
        // The initial visibility is set only once both views have been found.
        this.refreshVisibility();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.listener = (ScheduleListener2) context;
        } catch (ClassCastException v0) {
            this.listener = null;
        }
    }

    /**
     * There are three cases. With no suggestion, both views are hidden. A suggestion that matches
     * the used schedule shows only the hint. Any other suggestion shows only the apply button. 8
     * is View.GONE and 0 is View.VISIBLE.
     */
    public final void refreshVisibility() {
        if (this.suggestedSchedule == null) {
            this.applyButton.setVisibility(8);
            this.hintView.setVisibility(8);
        } else if (this.usedSchedule.isMatching(this.suggestedSchedule)) {
            this.applyButton.setVisibility(8);
            this.hintView.setVisibility(0);
        } else {
            this.applyButton.setVisibility(0);
            this.hintView.setVisibility(8);
        }
    }
}
