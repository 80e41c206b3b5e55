/*
 * Builds the jobs-screen header. setupView styles the filter button, registers receiver for four
 * job-list broadcasts and draws the chips from the filter held by JobListManager; the chips and
 * the dialog both work on that shared filter. onDestroy unregisters the receiver. showFilterDialog
 * hosts JobFilterFragment as a child fragment inside an AlertDialog.
 */
package app.ui;

import android.content.IntentFilter;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.hach.fleet.R;
import com.talvolia.datamodel.BWJobFilter;

import java.lang.ref.WeakReference;

import app.fleet2.JobListManager;
import app.fleet2.ServiceFactory;

/**
 * Header of the jobs screen: a filter button that opens the job filter in a dialog, and one chip
 * per active filter field (closing a chip drops that field and reloads the jobs). The button is
 * off while the job list loads.
 */
public class JobFilterHeaderFragment extends BaseFragment {
    public AlertDialog filterDialog;
    public ImageButton filterButton;
    public ChipGroup chipGroup;
    /**
     * Created along with the fragment, so the same object is registered in setupView and
     * unregistered in onDestroy.
     */
    public final JobListUpdateReceiver receiver = new JobListUpdateReceiver(this);

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_job_filter_header;
    }

    @Override
    public final void setupView(ServiceFactory services, View view) {
        filterButton = view.findViewById(R.id.button_filter);
        chipGroup = view.findViewById(R.id.chip_group_filter);
        getThemeService().styleImageButton(filterButton);
        filterButton.setOnClickListener(v -> showFilterDialog());

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talvolia.broadcast.JOB_LIST_UPDATE");
        filter.addAction("com.talvolia.broadcast.JOB_LIST_UPDATED");
        filter.addAction("com.talvolia.broadcast.JOB_LIST_MORE_LOAD");
        filter.addAction("com.talvolia.broadcast.JOB_LIST_MORE_LOADED");
        // Registered on LocalBroadcastManager, so only broadcasts sent through it inside the app
        // reach the receiver.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, filter);
        refreshChips();
    }

    @Override
    public void onDestroy() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    public final void setFiltersEnabled(boolean enabled) {
        // The button exists only after setupView, so earlier calls are ignored.
        if (filterButton != null) {
            filterButton.setEnabled(enabled);
        }
    }

    /** One chip per field with a selection, in FilterField order. */
    public final void refreshChips() {
        JobListManager manager = getTripService();
        // Without the view or the job service there is nothing to draw, and the existing chips are
        // left as they are.
        if (chipGroup == null || manager == null) {
            return;
        }
        chipGroup.removeAllViews();
        // Keys are FilterField ordinals, and a field with no string gets no chip. For example,
        // strings holding keys 0 and 2 produce two chips, for the first and the third field.
        SparseArray<String> strings = manager.filter.getFilterStrings(getContext());
        for (BWJobFilter.FilterField field : BWJobFilter.FilterField.values()) {
            String text = strings.get(field.ordinal());
            if (text == null) {
                continue;
            }
            Chip chip = new Chip(requireContext());
            chip.setText(text);
            chip.setCloseIconVisible(true);
            chip.setOnCloseIconClickListener(v -> {
                // Closing a chip removes its field, saves the filter and reloads the jobs; the
                // chip itself is not removed here.
                manager.filter.removeFilterField(field);
                BWJobFilter.saveFilter(manager.contextRef.get(), manager.filter);
                manager.loadJobs(true, null);
            });
            chipGroup.addView(chip);
        }
    }

    /** The filter is edited on a copy in JobFilterFragment; Save applies it to the job list. */
    public final void showFilterDialog() {
        // While filterDialog is set, further taps open no second dialog.
        if (filterDialog != null) {
            return;
        }
        JobFilterFragment filterFragment = new JobFilterFragment();
        // commitNow runs the transaction at once, so the child fragment's view can be read on the
        // next line.
        getChildFragmentManager().beginTransaction().add(filterFragment, null).commitNow();
        View sheet = filterFragment.getView();
        // SheetHeightListener is attached before the sheet goes into the dialog, so it sees the
        // sheet's first layout.
        sheet.getViewTreeObserver().addOnGlobalLayoutListener(new SheetHeightListener(this, sheet));
        WeakReference<JobFilterHeaderFragment> ref = new WeakReference<>(this);
        // Cancel has no handler and only closes the dialog. Save and dismissal get listeners that
        // hold this fragment, a weak reference to it and the filter fragment.
        filterDialog = new AlertDialog.Builder(requireActivity())
                .setView(sheet)
                .setPositiveButton(R.string.save, new SaveFilterClickListener(this, ref, filterFragment))
                .setNegativeButton(R.string.cancel, null)
                .create();
        filterDialog.setOnDismissListener(new DialogDismissListener(this, ref, filterFragment));
        filterDialog.show();
    }
}
