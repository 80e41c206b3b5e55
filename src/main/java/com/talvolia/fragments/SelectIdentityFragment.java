/*
 * Lets the user choose human identities of one organization, shown as removable chips above a
 * searchable result list. setupView reads the arguments (initial identities, org and job ids,
 * search type), wires the views and loads identities; each edit of the search box schedules a
 * debounced search whose results are converted, enriched with personal details in one batch and
 * merged by PersonalInfoLoadCallback. Row clicks return through onIdentityClick, which edits
 * selectedIdentities and redraws the chips: assignee mode allows several selections, customer mode
 * at most one. A result from identityPicker replaces the whole selection.
 */
package com.talvolia.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.talvolia.datamodel.BWHumanIdentity;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.hach.fleet.R;
import com.mivaren.context.FleetManager;
import com.mivaren.context.IdentityHuman;
import com.mivaren.context.PaginatedQueryHandler;

import app.callbacks.DispatchCallback;
import app.fleet2.PersonalInfoLoadHandler;
import app.fleet2.ServiceFactory;
import app.fleet2.ThemeStyler;
import app.ui.BaseFragment;
import app.ui.ClickDispatcher;
import app.ui.MultiActionClickListener;
import app.ui.UserCredentials;
import app.ui.VisibilityRunnable;
import app.util.TypefaceCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public final class SelectIdentityFragment extends BaseFragment implements IdentityListAdapter.IdentityClickListener {

    // region Constants

    public static final int INITIAL_STATE = 0;


    public enum LoadStatus {
        success,

        initChipGroup,

        updateJobError
    }

    /**
     * Enumerate values for types of identities to search for.
     */
    public enum IdentitySearchType {
        /**
         * setupView maps the KEY_SEARCH_TYPE integer through values(), so customer is 0 and
         * assignee is 1; reordering these constants changes how stored arguments are read.
         */
        customer,
        assignee
    }

    // endregion

    // region Member Variables

    /**
     * Replaces the selection with the identity returned by a started activity.
     */
    public final ActivityResultLauncher<Intent> identityPicker = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult result) {
                Intent data = result.getData();
                if (data != null) {
                    BWHumanIdentity identity = (BWHumanIdentity) data.getSerializableExtra(
                        "KEY_RESULT_BW_HUMAN_IDENTITY");

                    if (identity != null) {
                        // The returned identity becomes the only selection, marked enabled.
                        // Clearing the search box fires the text watcher, which schedules a fresh
                        // search for the empty text after the usual delay.
                        selectedIdentities.clear();
                        selectedIdentities.add(new UserCredentials(identity, true));
                        searchEditText.setText(null);
                        searchResults.clear();
                        loadIdentities();
                    }
                }
            }
        });

    public IdentitySearchType searchType;

    public ProgressBar progressBar;

    /**
     * Kept apart from selectedIdentities, which setupView fills with a new list holding the same
     * UserCredentials objects, so list edits leave this one unchanged but changes to an element's
     * enabled flag are shared.
     */
    public final ArrayList<UserCredentials> argumentIdentities = new ArrayList<>();
    public ArrayList<UserCredentials> selectedIdentities = new ArrayList<>();
    public ArrayList<UserCredentials> searchResults = new ArrayList<>();

    /**
     * In assignee mode refreshChips compares its id with the selection to decide whether to offer
     * the assign-to-me placeholder.
     */
    public UserCredentials currentIdentity;

    public EditText searchEditText;

    /**
     * Bound to the main looper, so delayed searches run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The last scheduled search, kept so the next keystroke can cancel it.
     */
    public Runnable pendingSearch;

    public ChipGroup chipGroup;
    public RecyclerView recyclerView;
    public Typeface typeface;

    /**
     * Null when the argument was absent; setupView maps the -1 default to null.
     */
    public Long orgId;
    public Long jobId;

    // endregion

    public interface IdentityResultListener {
        void showResult(SelectIdentityFragment.LoadStatus status, String message);
    }

    public interface SelectionListener {
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_select_human_identities;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void setupView(ServiceFactory serviceFactory, @NonNull View parent) {
        // Attempt to fetch the arguments.
        Bundle args = getArguments();
        if (args != null) {
            // Each identity passed in starts enabled and, through the copy below, selected.
            for (BWHumanIdentity identity : (ArrayList<BWHumanIdentity>) args.getSerializable("KEY_IDENTITIES")) {
                argumentIdentities.add(new UserCredentials(identity, true));
            }
            selectedIdentities = new ArrayList<>(argumentIdentities);

            orgId = args.getLong("KEY_ORG_ID", -1);
            orgId = orgId == -1 ? null : orgId;

            jobId = args.getLong("KEY_JOB_ID", -1);
            jobId = jobId == -1 ? null : jobId;

            searchType = IdentitySearchType.values()[args.getInt("KEY_SEARCH_TYPE", -1)];
        }

        typeface = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        searchEditText = parent.findViewById(R.id.search_edit_text);
        searchEditText.setTypeface(typeface);
        // Cleared before the watcher is added, so setting the initial text schedules no search.
        searchEditText.setText("");
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public final void afterTextChanged(Editable s) {
                // Each edit cancels the pending search and schedules a new one 500 ms later, so
                // typing "ann" quickly runs one search for "ann". The text is read when the
                // runnable fires, not when it is posted, and the loading state is shown at once.
                if (pendingSearch != null) {
                    handler.removeCallbacks(pendingSearch);
                }
                setLoading(SelectIdentityFragment.this, true);
                pendingSearch = () -> searchIdentities(searchEditText.getText().toString());
                handler.postDelayed(pendingSearch, 500);
            }
        });

        ScrollView scrollView = parent.findViewById(R.id.scroll_view);

        chipGroup = parent.findViewById(R.id.chip_group);

        recyclerView = parent.findViewById(R.id.recycler_view);
        DividerItemDecoration separator = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.vertical_separator);
        separator.setDrawable(drawable);
        recyclerView.addItemDecoration(separator);
        // The fragment is the adapter's click listener, passed weakly.
        recyclerView.setAdapter(new IdentityListAdapter(new WeakReference<>(SelectIdentityFragment.this)));

        progressBar = parent.findViewById(R.id.progress_bar);

        // Runs after every view field above has been assigned.
        loadIdentities();
    }

    public final void loadIdentities() {
        // IdentityLookupCallback receives this fragment and a DispatchCallback built for it; the
        // lookup result arrives through them.
        DispatchCallback callback = new DispatchCallback(6, this);
        getUserService().loadIdentity(getContext(),
            new IdentityLookupCallback(SelectIdentityFragment.this, callback));
    }

    public final void refreshChips() {
        // Clear the chip group prior to redrawing.
        chipGroup.removeAllViews();

        Context context = getContext();
        // Every call rebuilds the chips in selectedIdentities order, and the placeholder, when
        // shown, comes after all of them.
        for (UserCredentials user : selectedIdentities) {
            // Inflated without a parent, so layout attributes on the chip's root are ignored and
            // the chip group supplies its own layout params when it is added.
            Chip chip = (Chip) getLayoutInflater()
                .inflate(R.layout.identity_chip, null, false);
            chip.setCheckable(false);
            chip.setClickable(false);
            chip.setTypeface(typeface);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            chip.setText(user.personalInfo.getNameString(context));

            chip.setCloseIconVisible(true);
            // The close icon's click is handed to MultiActionClickListener together with this
            // chip's user.
            chip.setOnCloseIconClickListener(new MultiActionClickListener(2, this, user));

            chipGroup.addView(chip);
        }

        // Only assignee mode hides the placeholder, and only when the current identity's id is
        // already among the selections; customer mode always shows it.
        if (searchType == IdentitySearchType.assignee) {
            for (UserCredentials user : selectedIdentities) {
                if (user.identity.getId() == currentIdentity.identity.getId()) {
                    // The current user is already selected, so no placeholder is shown.
                    return;
                }
            }
        }

        TextView placeHolderView = new TextView(context);
        placeHolderView.setTypeface(typeface);
        placeHolderView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        placeHolderView.setGravity(Gravity.CENTER);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Height is 28 dp in pixels: at density 2.75 this gives 77, and the cast drops any
        // fraction.
        placeHolderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (metrics.density * 28)));
        placeHolderView.setText(context.getString(searchType == IdentitySearchType.assignee
            ? R.string.assign_to_me
            : R.string.add_customer));
        placeHolderView.setTextColor(ContextCompat.getColor(context, R.color.blue));
        final int color = ContextCompat.getColor(context, R.color.blue);
        // States are listed most specific first because the first matching set wins; the empty set
        // catches every other state, and a pressed placeholder is drawn at half alpha.
        ColorStateList colorStateList = new ColorStateList(
            new int[][]{
                new int[]{android.R.attr.state_pressed}, // pressed
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[0] // default
            },
            new int[]{
                ThemeStyler.withHalfAlpha(color), // pressed
                color, // enabled
                color // default
            }
        );
        placeHolderView.setTextColor(colorStateList);
        placeHolderView.setOnClickListener(new ClickDispatcher(0, this));
        chipGroup.addView(placeHolderView);
    }

    /**
     * Static and routed through runOnUiThread, so callers on any thread, such as the search
     * failure handler and PersonalInfoLoadCallback.onFailure, can change the loading state.
     */
    public static void setLoading(@NonNull SelectIdentityFragment fragment, boolean value) {
        fragment.runOnUiThread(new VisibilityRunnable(0, fragment, value));
    }

    public final void searchIdentities(String search) {
        PaginatedQueryHandler handler = new PaginatedQueryHandler() {
            @Override
            public final void Result(int pages, int page, int total, Object objects) {
                // The engine answers with IdentityHuman; the rows work on BWHumanIdentity.
                ArrayList<BWHumanIdentity> identities = new ArrayList<>();
                for (Object identity : (ArrayList) objects) {
                    identities.add(new BWHumanIdentity((IdentityHuman) identity));
                }
                // The map and rows are built on the UI thread; personal details are then requested
                // for all found identities in one call, keyed by their secure ids.
                runOnUiThread(() -> {
                    // Index the found identities before their personal details are loaded.
                    // Keyed by long id and listed as rows, as ListUpdateRunnable reads them.
                    HashMap<Long, BWHumanIdentity> identityMap = new HashMap<>();
                    ArrayList<UserCredentials> rows = new ArrayList<>();
                    for (BWHumanIdentity identity : identities) {
                        // The id is widened to long before put, because an int key would box to
                        // Integer and lookups with a Long would not find it.
                        identityMap.put((long) identity.getId(), identity);
                        // Rows start disabled; selection state is not carried over from
                        // selectedIdentities here.
                        rows.add(new UserCredentials(identity, false));
                    }
                    // The search text is handed on together with the rows and map it produced.
                    FleetManager.GetPersonalInfo(BWHumanIdentity.getIdentitiesSecureIds(identities), new PersonalInfoLoadHandler(
                        new PersonalInfoLoadCallback(SelectIdentityFragment.this, identityMap, rows, search)));
                });
            }

            @Override
            public final void OnFail(int i, String msg) {
                // A failed page request only clears the loading state; the previous results are
                // left as they were.
                setLoading(SelectIdentityFragment.this, false);
            }
        };
        // Both modes request page 1 with up to 50 results within orgId; they differ only in the
        // fourth argument, null for assignees and TRUE for customers.
        if (searchType == IdentitySearchType.assignee) {
            ArrayList<Long> orgIds = new ArrayList<>();
            orgIds.add(orgId);
            FleetManager.SearchHumanIdentity(null, orgIds, search, null, Boolean.TRUE, 1, 50, handler);
        } else {
            ArrayList<Long> orgIds = new ArrayList<>();
            orgIds.add(orgId);
            FleetManager.SearchHumanIdentity(null, orgIds, search, Boolean.TRUE, Boolean.TRUE, 1, 50, handler);
        }
    }

    /**
     * Updates the enabled value of the matching search result and refreshes its row.
     *
     * @param id      the human identity identifier to update.
     * @param enabled the enabled value to set.
     */
    public final void updateSelection(int id, boolean enabled) {
        // The list index doubles as the adapter position, so searchResults must be in the same
        // order as the adapter's list; only the first row with the id is changed.
        for (int i = 0; i < searchResults.size(); i++) {
            UserCredentials result = searchResults.get(i);

            if (result.identity.getId() == id) {
                result.enabled = enabled;
                recyclerView.getAdapter().notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public final void onIdentityClick(@Nullable UserCredentials item) {
        // Assignee mode: item.enabled decides; true adds the item unless an entry with the same id
        // is already selected, false removes the first entry with that id.
        if (searchType == IdentitySearchType.assignee) {
            int id = item.identity.getId();
            if (item.enabled) {
                boolean contains = false;
                for (UserCredentials identity : selectedIdentities) {
                    if (identity.identity.getId() == id) {
                        contains = true;
                        break;
                    }
                }
                if (!contains) {
                    selectedIdentities.add(item);
                }
            } else {
                UserCredentials target = null;
                for (UserCredentials result : selectedIdentities) {
                    if (result.identity.getId() == id) {
                        target = result;
                        break;
                    }
                }

                if (target != null) {
                    selectedIdentities.remove(target);
                }
            }
            refreshChips();
        } else {
            // Customer mode is single-select: the clicked row takes item.enabled, every other
            // enabled row is cleared and redrawn, and the selection holds at most the clicked
            // item. With A enabled and B clicked as enabled, A turns off and the selection becomes
            // [B].
            int id = item.identity.getId();
            boolean enabled = item.enabled;

            // Update the identities in question.
            for (int i = 0; i < searchResults.size(); i++) {
                UserCredentials result = searchResults.get(i);

                if (result.identity.getId() == id) {
                    result.enabled = enabled;
                    recyclerView.getAdapter().notifyItemChanged(i);
                } else {
                    if (result.enabled) {
                        result.enabled = false;
                        recyclerView.getAdapter().notifyItemChanged(i);
                    }
                }
            }
            selectedIdentities.clear();
            if (item.enabled) {
                selectedIdentities.add(item);
            }
            refreshChips();
        }
    }
}
