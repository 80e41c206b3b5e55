/*
 * Shows a screen for recording a manual activity: a toggle starts or stops a trip, and rows show
 * the sampling rate, movement type, device position and count. onResumeFragments rebuilds the rows
 * from the rate and label that ActivityManager has stored. onTagClicked opens a popup or a picker
 * when a row's tag is clicked. The label is one dot-separated string, "movement.position.count",
 * built from stored values in parallel resource lists; updateActivityLabel turns the names the
 * rows show back into those values. driveId holds the drive that the stop dialog acts on.
 */
package com.talvolia.activities;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.widget.PopupMenu;

import app.callbacks.BaseActivity;
import app.callbacks.CollectorValueListener;
import app.callbacks.RateMenuListener;
import app.callbacks.SecondSelectionMenuListener;
import app.callbacks.SelectionMenuListener;

import app.fleet2.ServiceFactory;

import app.ui.DividerFragment;
import app.ui.HeaderFragment;
import app.ui.LogoFragment;
import app.ui.TabButtonsFragment;
import app.ui.ToggleRowFragment;

import app.util.DateTimePicker;
import app.util.DialogUtils;
import app.util.NavSection;
import app.util.ToggleListener;

import com.talvolia.fragments.InfoItemFragment;
import com.hach.fleet.R;
import com.mivaren.context.ActivityManager;
import com.mivaren.context.CompletionListener;
import com.mivaren.context.Drive;

import java.util.ArrayList;
import java.util.UUID;

public class CollectorActivity extends BaseActivity implements ToggleListener, InfoItemFragment.InfoItemClickListener {

    /**
     * The ordinals serve both as the toggle's action id and, through buttonId, as the row tags, so
     * reordering the constants changes both.
     */
    public enum ItemAction {
        START,
        RATE,
        MOVEMENT,
        POSITION,
        COUNT
    }

    /**
     * Set from the first active manual drive on resume or from a newly started trip, and cleared
     * once the stop dialog is answered.
     */
    public UUID driveId;
    /**
     * These row fields are reassigned on every onResumeFragments and stay null until the first one
     * runs, so updateActivityLabel and onTagClicked depend on the panel having been built.
     */
    public InfoItemFragment rateFragment;
    public InfoItemFragment movementFragment;
    public InfoItemFragment positionFragment;
    public InfoItemFragment countFragment;

    /**
     * Builds the tag each row is created with and that onTagClicked compares against; for example
     * RATE, ordinal 1, gives "CollectorActivityClickId_1".
     */
    public static String buttonId(int actionId) {
        return "CollectorActivityClickId_" + actionId;
    }

    @Override
    public void onHeaderBack() {
    }

    @Override
    public void onLoadData() {
    }

    @Override
    public void onServicesReady(ServiceFactory serviceFactory) {

        activityState = NavSection.COLLECTOR;

        // Each panel is cleared before fragments are added, so repeated calls do not stack headers
        // or tab bars.
        clearTopPanel();
        addTopFragment(HeaderFragment.newInstance(0, getResources().getString(R.string.Activity), false));

        clearBottomPanel();
        addBottomFragment(new DividerFragment());
        addBottomFragment(new TabButtonsFragment());
    }

    public void updateActivityLabel() {
        // The body runs on the main thread 500 ms after the call, so the rows' text is read at
        // that moment and not when the method is called.
        final Handler handler = new Handler(getMainLooper());
        handler.postDelayed(() -> {
            StringBuilder builder = new StringBuilder();

            // Movement Type
            String currentValue = movementFragment.getTextValue();
            // The names and values lists are parallel: the index of the shown name picks the
            // stored value. A name that matches nothing falls back to the first stored value.
            String[] values = getString(R.string.MovementTypeNames).split(",");
            String[] storage = getString(R.string.MovementTypeValues).split(",");
            String movement = storage[0];
            for (int i = 0; i < values.length; i++) {
                String value = values[i];
                if (value.equals(currentValue)) {
                    movement = storage[i];
                    break;
                }
            }
            // Each part is followed by a dot, so movement "a", position "b" and count "3" give the
            // label "a.b.3", which is the format that onResumeFragments splits.
            builder.append(movement).append(".");

            // Position Type
            currentValue = positionFragment.getTextValue();
            values = getString(R.string.DevicePositionNames).split(",");
            storage = getString(R.string.DevicePositionValues).split(",");
            String position = storage[0];
            for (int i = 0; i < values.length; i++) {
                String value = values[i];
                if (value.equals(currentValue)) {
                    position = storage[i];
                    break;
                }
            }
            builder.append(position).append(".");

            // Count
            builder.append(countFragment.getTextValue());

            // Save Data
            ActivityManager.SetActivityLabel(builder.toString());
        }, 500);
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();

        // This runs on every resume, so the panel is cleared first; without that, every row would
        // be added again each time.
        clearScrollablePanel();
        addScrollableFragment(new LogoFragment());
        Resources res = getResources();

        ArrayList<Drive> drives = ActivityManager.ActiveManualDrives();

        // The toggle starts switched on when any manual drive is active, which matches onToggle
        // stopping trips in that case.
        addScrollableFragment(
                ToggleRowFragment.createWithToggle(ItemAction.START.ordinal(),
                        getResources().getString(R.string.ActivityRecording),
                        !drives.isEmpty()
                )
        );
        addScrollableFragment(DividerFragment.newInstance(R.dimen.margin_10_dip));

        // Only the first active drive is tracked. With none, driveId keeps whatever it held
        // before.
        if (!drives.isEmpty()) {
            driveId = drives.get(0).Id();
        }

        // The low label is preset, so any rate other than LOW, MEDIUM or HIGH still shows it.
        String value = res.getString(R.string.RateLow);
        switch (ActivityManager.GetActivityRate()) {
            case LOW:
                value = res.getString(R.string.RateLow);
                break;
            case MEDIUM:
                value = res.getString(R.string.RateMedium);
                break;
            case HIGH:
                value = res.getString(R.string.RateHigh);
                break;
        }

        rateFragment = InfoItemFragment.newInstance(
                res.getString(R.string.SamplingRate),
                value,
                buttonId(ItemAction.RATE.ordinal()),
                InfoItemFragment.InfoItemType._arrow_
        );
        addScrollableFragment(rateFragment);

        // split takes a regex, so the dot must be escaped; an unescaped "." would match every
        // character and leave no parts. An empty label splits into one empty part, which gives
        // movement "", position "" and count "1".
        String[] labels = ActivityManager.GetActivityLabel().split("\\.");
        String movement = labels.length > 0 ? labels[0] : "";
        String position = labels.length > 1 ? labels[1] : "";
        String count = labels.length > 2 ? labels[2] : "1";

        value = res.getString(R.string.MovementType);
        String[] values = getString(R.string.MovementTypeNames).split(",");
        String[] storage = getString(R.string.MovementTypeValues).split(",");
        // This reverses the lookup in updateActivityLabel: the index of the stored value picks the
        // shown name, and an unknown or empty value shows the first name.
        String finalValue = values[0];
        for (int i = 0; i < storage.length; i++) {
            String s = storage[i];
            if (s.equals(movement)) {
                finalValue = values[i];
                break;
            }
        }

        movementFragment = InfoItemFragment.newInstance(
                value,
                finalValue,
                buttonId(ItemAction.MOVEMENT.ordinal()),
                InfoItemFragment.InfoItemType._arrow_
        );
        addScrollableFragment(movementFragment);

        value = res.getString(R.string.DevicePosition);
        values = getString(R.string.DevicePositionNames).split(",");
        storage = getString(R.string.DevicePositionValues).split(",");
        finalValue = values[0];
        for (int i = 0; i < storage.length; i++) {
            String s = storage[i];
            if (s.equals(position)) {
                finalValue = values[i];
                break;
            }
        }

        positionFragment = InfoItemFragment.newInstance(
                value,
                finalValue,
                buttonId(ItemAction.POSITION.ordinal()),
                InfoItemFragment.InfoItemType._arrow_
        );
        addScrollableFragment(positionFragment);

        // The count part of the label is shown as it is, with no parsing.
        countFragment = InfoItemFragment.newInstance(
                res.getString(R.string.MovementCount),
                count,
                buttonId(ItemAction.COUNT.ordinal()),
                InfoItemFragment.InfoItemType._arrow_);
        addScrollableFragment(countFragment);

        addScrollableFragment(DividerFragment.newInstance(R.dimen.margin_150_dip));
        addScrollableFragment(InfoItemFragment.newInstance(
                res.getString(R.string.Disclaimer),
                "",
                null,
                InfoItemFragment.InfoItemType._button_
        ));
    }

    @Override
    public void onTagClicked(String tag) {
        // Menu item ids are the indexes into values, and the same array goes to the listener, so
        // each id maps back to its name.
        if (tag.equals(buttonId(ItemAction.MOVEMENT.ordinal()))) {
            PopupMenu menu = new PopupMenu(this, movementFragment.getView());
            String[] values = getString(R.string.MovementTypeNames).split(",");
            for (int i = 0; i < values.length; i++) {
                String value = values[i];
                menu.getMenu().add(0, i, 0, value);
            }
            menu.setOnMenuItemClickListener(
                    new SelectionMenuListener(this, values)
            );
            menu.show();
        } else if (tag.equals(buttonId(ItemAction.POSITION.ordinal()))) {
            PopupMenu menu = new PopupMenu(this, positionFragment.getView());
            String[] values = getString(R.string.DevicePositionNames).split(",");
            for (int i = 0; i < values.length; i++) {
                String value = values[i];
                menu.getMenu().add(0, i, 0, value);
            }
            menu.setOnMenuItemClickListener(
                    new SecondSelectionMenuListener(this, values)
            );
            menu.show();
        } else if (tag.equals(buttonId(ItemAction.COUNT.ordinal()))) {
            // Falls back to 1 when the row's text is not an integer, for example when it is empty.
            int count = 1;
            try {
                count = Integer.parseInt(countFragment.getTextValue());
            } catch (NumberFormatException ex) {
                // Not a number: keep the default count of 1
            }
            DateTimePicker.showPicker(this,
                    getString(R.string.MovementCount),
                    count,
                    new CollectorValueListener(this));
        } else if (tag.equals(buttonId(ItemAction.RATE.ordinal()))) {
            PopupMenu menu = new PopupMenu(this, rateFragment.getView());
            // Item ids 0, 1 and 2 follow the order low, medium, high.
            menu.getMenu().add(0, 0, 0, getString(R.string.RateLow));
            menu.getMenu().add(0, 1, 0, getString(R.string.RateMedium));
            menu.getMenu().add(0, 2, 0, getString(R.string.RateHigh));
            menu.setOnMenuItemClickListener(new RateMenuListener(this));
            menu.show();
        }
    }

    @Override
    public void onToggle(int actionId, boolean toggle) {
        // The toggle's boolean is not read; whether a manual drive is active decides between
        // starting and stopping.
        if (actionId == ItemAction.START.ordinal()) {
            if (ActivityManager.ActiveManualDrives().isEmpty()) {
                // The new trip's id is kept for the stop dialog, and the label is then saved from
                // the rows' current choices.
                driveId = ActivityManager.StartSingleManualTrip();
                updateActivityLabel();
            } else {
                // Trips are stopped before the dialog appears, so both buttons act on a drive that
                // has already stopped; driveId still names it. The first button only clears
                // driveId. The second tags driveId with "WATER" and clears it on success or
                // failure, so the drive it uses is whatever driveId holds when that button is
                // clicked.
                ActivityManager.StopAllManualTrips();
                DialogUtils.showTwoButtonDialog(
                        this,
                        getString(R.string.ValidateRecordTitle),
                        getString(R.string.ValidateRecordText),
                        getString(R.string.ValidateRecordSave),
                        (DialogInterface dialogInterface, int i) -> driveId = null,
                        getString(R.string.ValidateRecordDelete),
                        (DialogInterface dialogInterface, int i) -> ActivityManager.TagDrive(driveId, "WATER", new CompletionListener() {
                            @Override
                            public void OnSuccess() {
                                driveId = null;
                            }

                            @Override
                            public void OnFail(int i, String s) {
                                // Clearing on failure as well means a failed tag leaves no drive
                                // pending for a later dialog.
                                driveId = null;
                            }
                        })
                );
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
