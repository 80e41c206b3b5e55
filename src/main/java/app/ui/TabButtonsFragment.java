/*
 * Builds a row of navigation tabs whose visibility depends on the signin service's permissions,
 * the user's organisations, the client config and the offline flag. setupView must run first: it
 * wires each visible tab to its click listener, registers a local broadcast receiver and observes
 * the unread chat total. onResume reads the section chosen by the hosting BaseActivity and, when
 * it changes, selectTab marks that tab as selected and refreshes the jobs badge. The two badges
 * share one display rule: counts above 99 show as "99+", and counts of zero or less hide the
 * badge. The receiver registered in setupView is unregistered in onDestroy.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.talvolia.datamodel.BWClientConfig;
import com.hach.fleet.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.callbacks.BaseActivity;
import app.fleet2.JobListManager;
import app.fleet2.ServiceFactory;
import app.fleet2.SigninService;
import androidx.core.content.ContextCompat;
import app.util.DrawableTintUtils;
import app.util.NavSection;
import app.util.TypefaceCache;
import app.viewmodel.UnreadTotalViewModel;

/**
 * Renders a horizontal list with buttons for accessing different sections of the app.
 * NB! Some of them may not be visible.
 */
public class TabButtonsFragment extends BaseFragment {
  /**
   * Starts as UNDEFINED, so the first onResume that finds any other section selects it; the same
   * section twice in a row triggers no reselect.
   */
  public NavSection currentTab = NavSection.UNDEFINED;
  /**
   * The eight tab layouts are assigned in setupView and read by selectTab, so selectTab must not
   * run before setupView.
   */
  public RelativeLayout messagesTab;
  public RelativeLayout feedTab;
  public RelativeLayout scoreTab;
  public RelativeLayout jobsTab;
  public RelativeLayout tripsTab;
  public RelativeLayout statusTab;
  public RelativeLayout collectorTab;
  public RelativeLayout settingsTab;
  // Displays the current count of unread chat messages.
  public TextView messagesBadge;
  // Displays the jobs badge count.
  public TextView jobsBadge;

  @Override
  public final int getLayoutId() {
    return R.layout.fragment_tab_buttons;
  }

  @Override
  public final void setupView(final ServiceFactory serviceFactory, View view) {

    // One typeface is shared by every tab title.
    Typeface labelFont = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");

    // Creates the color state list for the tint (applied to icons).
    int[][] tints = new int[][]{
        new int[]{android.R.attr.state_selected},
        new int[]{}
    };
    // ColorStateList picks the first matching state set, so selected views get selectedColor and
    // the empty set catches every other state with normalColor.
    int[] colors = new int[]{
        getThemeService().selectedColor,
        getThemeService().normalColor
    };
    // The same tint list drives both the title colours and the icon tints, so selecting a tab
    // layout recolours both together.
    final ColorStateList tintList = new ColorStateList(tints, colors);

    SigninService signinService = getSettingsService();
    boolean showPrivateMessages = signinService.canShowChat();
    boolean showFleetMessages = signinService.canShowAnnouncements();

    // Chat tab
    messagesTab = view.findViewById(R.id.layout_messages);
    TextView titleMessages = view.findViewById(R.id.title_messages);
    titleMessages.setTypeface(labelFont);
    titleMessages.setTextColor(tintList);
    // Every tab title is set to GONE, so only the tinted icons show.
    titleMessages.setVisibility(View.GONE);

    ImageView imageMessages = view.findViewById(R.id.image_messages);
    imageMessages.setImageDrawable(DrawableTintUtils.setTintList(
        ContextCompat.getDrawable(requireContext(), R.drawable.tb_messages), tintList));

    // The chat tab shows when either private chat or announcements are allowed, and is wired to a
    // click listener only then.
    if (showPrivateMessages || showFleetMessages) {
      messagesTab.setOnClickListener(new MessagesTabClickListener(this));

      // With announcements but no private chat, the title text becomes News.
      if (!showPrivateMessages) {
        titleMessages.setText(R.string.News);
      }
      messagesTab.setVisibility(View.VISIBLE);
    } else {
      messagesTab.setVisibility(View.GONE);
    }

    // Feed tab
    boolean showFeed = getSettingsService().canShowFeed() && getUserService().hasOrganizations();
    feedTab = view.findViewById(R.id.layout_feed);
    TextView titleFeed = view.findViewById(R.id.title_feed);
    titleFeed.setTypeface(labelFont);
    titleFeed.setTextColor(tintList);
    titleFeed.setVisibility(View.GONE);

    ImageView imageFeed = view.findViewById(R.id.image_feed);
    imageFeed.setImageDrawable(DrawableTintUtils.setTintList(
        ContextCompat.getDrawable(requireContext(), R.drawable.tb_feed), tintList));

    if (showFeed) {
      feedTab.setOnClickListener(new FeedTabClickListener(this));
      feedTab.setVisibility(View.VISIBLE);
    } else {
      feedTab.setVisibility(View.GONE);
    }

    // Scores tab
    boolean showScores = getSettingsService().canShowScores();
    scoreTab = view.findViewById(R.id.layout_score);
    TextView titleScore = view.findViewById(R.id.title_score);
    titleScore.setTypeface(labelFont);
    titleScore.setTextColor(tintList);
    titleScore.setVisibility(View.GONE);

    ImageView imageScore = view.findViewById(R.id.image_score);
    imageScore.setImageDrawable(DrawableTintUtils.setTintList(
        ContextCompat.getDrawable(requireContext(), R.drawable.tb_score), tintList));

    if (showScores) {
      scoreTab.setOnClickListener(new ScoreTabClickListener(this));
      scoreTab.setVisibility(View.VISIBLE);
    } else {
      scoreTab.setVisibility(View.GONE);
    }

    // Jobs tab
    boolean showJobs = getSettingsService().canShowJobs() && getUserService().hasOrganizations();
    jobsTab = view.findViewById(R.id.layout_jobs);
    TextView titleJobs = view.findViewById(R.id.title_jobs);
    titleJobs.setTypeface(labelFont);
    titleJobs.setTextColor(tintList);
    titleJobs.setVisibility(View.GONE);

    ImageView imageJobs = view.findViewById(R.id.image_jobs);
    imageJobs.setImageDrawable(DrawableTintUtils.setTintList(
        ContextCompat.getDrawable(requireContext(), R.drawable.tb_jobs), tintList));

    if (showJobs) {
      jobsTab.setOnClickListener(new JobsClickListener(this));
      jobsTab.setVisibility(View.VISIBLE);
    } else {
      jobsTab.setVisibility(View.GONE);
    }

    // Trips tab
    boolean showTrips = getSettingsService().canShowTrips();
    tripsTab = view.findViewById(R.id.layout_trips);
    TextView titleTrips = view.findViewById(R.id.title_trips);
    titleTrips.setTypeface(labelFont);
    titleTrips.setTextColor(tintList);
    titleTrips.setVisibility(View.GONE);

    ImageView imageTrips = view.findViewById(R.id.image_trips);
    imageTrips.setImageDrawable(DrawableTintUtils.setTintList(
        ContextCompat.getDrawable(requireContext(), R.drawable.tb_trips), tintList));

    if (showTrips) {
      tripsTab.setOnClickListener(new TripsClickListener(this));
      tripsTab.setVisibility(View.VISIBLE);
    } else {
      tripsTab.setVisibility(View.GONE);
    }

    // Status tab
    SigninService settingsService = getSettingsService();
    BWClientConfig cfg = settingsService.loadClientConfig();
    // Status needs a loaded client config with status enabled, a session that is not a customer's
    // and an online service; a null config hides the tab.
    boolean showStatus = (cfg != null
        && cfg.showStatus()
        && !settingsService.session.isCustomer()
        && !settingsService.offline);
    statusTab = view.findViewById(R.id.layout_status);
    TextView titleStatus = view.findViewById(R.id.title_status);
    titleStatus.setTypeface(labelFont);
    titleStatus.setTextColor(tintList);
    titleStatus.setVisibility(View.GONE);

    ImageView imageStatus = view.findViewById(R.id.image_status);
    imageStatus.setImageDrawable(DrawableTintUtils.setTintList(
        ContextCompat.getDrawable(requireContext(), R.drawable.tb_status), tintList));

    if (showStatus) {
      statusTab.setOnClickListener(new StatusTabClickListener(this));
      statusTab.setVisibility(View.VISIBLE);
    } else {
      statusTab.setVisibility(View.GONE);
    }

    // Collector tab
    boolean showCollector = getSettingsService().offline;
    collectorTab = view.findViewById(R.id.layout_collector);
    TextView titleCollector = view.findViewById(R.id.title_collector);
    titleCollector.setTypeface(labelFont);
    titleCollector.setTextColor(tintList);
    titleCollector.setVisibility(View.GONE);

    ImageView imageCollector = view.findViewById(R.id.image_collector);
    imageCollector.setImageDrawable(DrawableTintUtils.setTintList(
        ContextCompat.getDrawable(requireContext(), R.drawable.tb_status), tintList));

    if (showCollector) {
      collectorTab.setOnClickListener(new CollectorTabClickListener(this));
      collectorTab.setVisibility(View.VISIBLE);
    } else {
      collectorTab.setVisibility(View.GONE);
    }

    // Settings tab
    settingsTab = view.findViewById(R.id.layout_settings);
    TextView titleSettings = view.findViewById(R.id.title_settings);
    titleSettings.setTypeface(labelFont);
    titleSettings.setTextColor(tintList);
    titleSettings.setVisibility(View.GONE);

    ImageView imageSettings = view.findViewById(R.id.image_settings);
    imageSettings.setImageDrawable(DrawableTintUtils.setTintList(
        ContextCompat.getDrawable(requireContext(), R.drawable.tb_settings), tintList));
    // The settings tab always gets a click listener and its visibility is left as the layout sets
    // it.
    settingsTab.setOnClickListener(new SettingsTabClickListener(this));

    // Text badges.
    messagesBadge = view.findViewById(R.id.badge_messages);
    // Badges start INVISIBLE rather than GONE, so they keep their space in the layout before any
    // count arrives.
    messagesBadge.setVisibility(View.INVISIBLE);
    jobsBadge = view.findViewById(R.id.badge_jobs);
    jobsBadge.setVisibility(View.INVISIBLE);

    // Broadcast manager.
    IntentFilter filter = new IntentFilter();
    // Only job-undone updates reach the receiver, which then redraws the jobs badge.
    filter.addAction("com.talvolia.broadcast.JOB_UNDONE_UPDATE");
    FragmentActivity activity = this.getActivity();
    if (activity != null) {
      // Registration is skipped when there is no activity; onDestroy makes the same null check
      // before unregistering.
      LocalBroadcastManager.getInstance(activity).registerReceiver(this.jobUndoneReceiver, filter);
    }

    // The provider is scoped to this fragment, so the unread-total model lives as long as the
    // fragment.
    ViewModelProvider mvc = new ViewModelProvider(this);
    UnreadTotalViewModel chatModel = mvc.get(UnreadTotalViewModel.class);
    chatModel
        .unreadTotal
        .observe(
            this,
            unreadTotal -> {
              // A null total counts as 0, which hides the badge.
              long count = unreadTotal == null ? 0 : (long) unreadTotal;
              if (messagesBadge != null) {
                // Example: a total of 150 shows "99+", 5 shows "5", and 0 or a negative total
                // hides the badge.
                messagesBadge.setText(count <= 99 ? String.valueOf(count) : "99+");
                messagesBadge.setVisibility(count <= 0 ? View.INVISIBLE : View.VISIBLE);
              }
            });
  }

  /**
   * The receiver instance is the same field that setupView registered, so it is removed here
   * before the fragment is destroyed.
   */
  @Override
  public void onDestroy() {

    FragmentActivity activity = this.getActivity();
    if (activity != null) {
      LocalBroadcastManager.getInstance(activity).unregisterReceiver(this.jobUndoneReceiver);
    }

    super.onDestroy();
  }

  @Override
  public void onResume() {

    // The parent's onResume runs first, then the section is synced.
    super.onResume();

    // Updates the active section to the section set by the parent activity.
    FragmentActivity activity = this.getActivity();
    // Only a BaseActivity host provides a section; any other host leaves the current selection
    // alone.
    if (activity instanceof BaseActivity) {
      NavSection section = ((BaseActivity) activity).activityState;
      if (section != currentTab) {
        currentTab = section;
        selectTab(section);
      }
    }
  }

  // Highlights the selected button and darkens the other buttons.
  public final void selectTab(NavSection tab) {
    switch (tab) {
      case MESSAGES:
        messagesTab.setSelected(true);
        feedTab.setSelected(false);
        scoreTab.setSelected(false);
        jobsTab.setSelected(false);
        tripsTab.setSelected(false);
        statusTab.setSelected(false);
        collectorTab.setSelected(false);
        settingsTab.setSelected(false);
        break;
      case JOBLOGS:
        messagesTab.setSelected(false);
        feedTab.setSelected(true);
        scoreTab.setSelected(false);
        jobsTab.setSelected(false);
        tripsTab.setSelected(false);
        statusTab.setSelected(false);
        collectorTab.setSelected(false);
        settingsTab.setSelected(false);
        break;
      case SCORE:
        messagesTab.setSelected(false);
        feedTab.setSelected(false);
        scoreTab.setSelected(true);
        jobsTab.setSelected(false);
        tripsTab.setSelected(false);
        statusTab.setSelected(false);
        collectorTab.setSelected(false);
        settingsTab.setSelected(false);
        break;
      case JOBS:
        messagesTab.setSelected(false);
        feedTab.setSelected(false);
        scoreTab.setSelected(false);
        jobsTab.setSelected(true);
        tripsTab.setSelected(false);
        statusTab.setSelected(false);
        collectorTab.setSelected(false);
        settingsTab.setSelected(false);
        break;
      case TRIPS:
        messagesTab.setSelected(false);
        feedTab.setSelected(false);
        scoreTab.setSelected(false);
        jobsTab.setSelected(false);
        tripsTab.setSelected(true);
        statusTab.setSelected(false);
        collectorTab.setSelected(false);
        settingsTab.setSelected(false);
        break;
      case STATUS:
        messagesTab.setSelected(false);
        feedTab.setSelected(false);
        scoreTab.setSelected(false);
        jobsTab.setSelected(false);
        tripsTab.setSelected(false);
        statusTab.setSelected(true);
        collectorTab.setSelected(false);
        settingsTab.setSelected(false);
        break;
      case COLLECTOR:
        messagesTab.setSelected(false);
        feedTab.setSelected(false);
        scoreTab.setSelected(false);
        jobsTab.setSelected(false);
        tripsTab.setSelected(false);
        statusTab.setSelected(false);
        collectorTab.setSelected(true);
        settingsTab.setSelected(false);
        break;
      case SETTINGS:
        messagesTab.setSelected(false);
        feedTab.setSelected(false);
        scoreTab.setSelected(false);
        jobsTab.setSelected(false);
        tripsTab.setSelected(false);
        statusTab.setSelected(false);
        collectorTab.setSelected(false);
        settingsTab.setSelected(true);
        break;
      default:
        messagesTab.setSelected(false);
        feedTab.setSelected(false);
        scoreTab.setSelected(false);
        jobsTab.setSelected(false);
        tripsTab.setSelected(false);
        statusTab.setSelected(false);
        collectorTab.setSelected(false);
        settingsTab.setSelected(false);
    }

    // The jobs badge is refreshed on every tab selection, not only on broadcasts.
    updateJobsBadge();
  }

  /** Displays the jobs badge count. */
  public final void updateJobsBadge() {

    // Before setupView the badge view is null, so nothing is drawn.
    if (jobsBadge == null) {
      return;
    }

    // With no trip service the badge value stays 0, which hides the badge.
    Long jobsBadgeValue = 0L;
    JobListManager jobListManager = getTripService();
    if (jobListManager != null) {
      jobsBadgeValue = jobListManager.lastUpdate;
    }

    // Same rule as the chat badge: above 99 shows "99+", and zero or less is hidden.
    jobsBadge.setText(jobsBadgeValue <= 99 ? String.valueOf(jobsBadgeValue) : "99+");
    jobsBadge.setVisibility(jobsBadgeValue > 0 ? View.VISIBLE : View.INVISIBLE);
  }

  // Refreshes the jobs badge on a job-undone update.
  public final BroadcastReceiver jobUndoneReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // A null intent or action is ignored; only the job-undone action refreshes the badge.
      if (intent == null) {
        return;
      }
      String action = intent.getAction();
      if (action == null) {
        return;
      }
      if (action.equals("com.talvolia.broadcast.JOB_UNDONE_UPDATE")) {
        updateJobsBadge();
      }
    }
  };
}
