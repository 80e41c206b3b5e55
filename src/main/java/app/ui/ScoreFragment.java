/*
 * Shows a score gauge with a rotating marker, four sub-score rows with progress bars, a
 * panic-alert button and a coach button. setupView binds the views and wires the listeners. It
 * then binds the cached report, or hides both layouts and shows the refresh spinner. onResume,
 * pull-to-refresh and refresh fetch a new report through ScoreReportCallback. bindScoreReport
 * fills the texts at once but defers marker placement and progress bars to a one-time global
 * layout listener, because updateMarker needs the measured size of the scale image. The marker
 * geometry fields are computed from that size the first time and reused afterwards.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.talvolia.activities.WeeklyScoreActivity;
import com.talvolia.datamodel.BWClientConfig;
import com.talvolia.datamodel.BWScoreGroup;
import com.talvolia.datamodel.BWScoreReport;
import com.talvolia.datamodel.BWScoreReportType;
import com.hach.fleet.R;
import com.squareup.picasso.Picasso;
import com.mivaren.context.Diag;
import com.mivaren.context.FleetManager;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;
import app.fleet2.OrganizationService;
import app.fleet2.ScoreReportRepository;
import app.fleet2.SendAlertListener;
import app.fleet2.ServiceFactory;
import app.fleet2.TripService;
import app.util.DialogUtils;
import app.util.TrigTables;
import app.util.TypefaceCache;

public class ScoreFragment extends BaseFragment {
    public int pageIndex = 0;
    public int scrollIndex = 0;
    /**
     * Comes from the fragment arguments and is replaced by each showReport call.
     */
    public int orgId;
    public int listenerId;
    public ImageView scaleImageView;
    public ImageView markerImageView;
    public TextView alertTextView;
    public ImageButton alertButton;
    public TextView coachTextView;
    public ImageButton coachButton;
    public TextView mainDiffTextView;
    public TextView mainScoreTextView;
    public TextView sub1TextView;
    public TextView sub1TitleTextView;
    public TextView sub2TextView;
    public TextView sub2TitleTextView;
    public TextView sub3TextView;
    public TextView sub3TitleTextView;
    public TextView sub4TextView;
    public TextView sub4TitleTextView;
    /**
     * This is the value updateMarker receives after layout, not the report's main rate.
     */
    public float markerAngle = 0.0f;

    public LinearLayout layout34;
    public LinearLayout scoreLayout;
    public LinearLayout noScoreLayout;

    public ViewPager teamViewPager;

    public SwipeRefreshLayout swipeRefreshLayout;
    public ProgressBar sub1ProgressBar;
    public ProgressBar sub2ProgressBar;
    public ProgressBar sub3ProgressBar;
    public ProgressBar sub4ProgressBar;

    /**
     * These are the progress values the bars are set to right before the delayed
     * ProgressAnimationRunnable receives the new percentages.
     */
    public float sub1Percent = 0.0f;
    public float sub2Percent = 0.0f;
    public float sub3Percent = 0.0f;
    public float sub4Percent = 0.0f;

    /**
     * Zero means not yet computed. updateMarker fills each one from the scale image's size and
     * keeps any value that is nonzero.
     */
    public int markerSize = 0;
    public int markerCenterX = 0;
    public int markerCenterY = 0;
    public int markerRadius = 0;


    /**
     * Asks for confirmation before sending a panic alert. Choosing no does nothing, and choosing
     * yes sends the alert through FleetManager.
     */
    class AlarmStartAndBroadcastReceiver implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String title = getResources().getString(R.string.alert_title);
            String msg = getResources().getString(R.string.alert_msg);
            DialogUtils.showYesNoDialog(getActivity(), title, msg, new ConfirmListener(title), new AlertCancelListener());
        }

        class AlertCancelListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        }


        class ConfirmListener implements DialogInterface.OnClickListener {
            private final String title;

            ConfirmListener(String title) {
                this.title = title;
            }

            @Override
            public void onClick(DialogInterface dialog, int id) {
                ScoreFragment.this.getUserService();
                AlertCallback callback = new AlertCallback(title);
                Diag.i("OrganizationService", "Send Alert...");
                // The result comes back through SendAlertListener to AlertCallback, which shows a
                // sent dialog or an error dialog.
                FleetManager.SendAlert("PANIC", "PANIC", new SendAlertListener(callback));
            }

            class AlertErrorDismissListener implements DialogInterface.OnClickListener {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            }

            class AlertSentDismissListener implements DialogInterface.OnClickListener {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            }

            /**
             * Both outcomes build their dialog inside a Runnable passed to runOnUiThread, so the
             * dialog is always shown from the UI thread, whatever thread reports the result.
             */
            class AlertCallback implements OrganizationService.SimpleResultCallback {
                private final String title;

                AlertCallback(String title) {
                    this.title = title;
                }

                @Override
                public void onSuccess() {
                    Runnable alertSentRunnable = new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.showMessageDialog(ScoreFragment.this.getActivity(), title, getResources().getString(R.string.alert_sent), new AlertSentDismissListener());
                        }
                    };
                    ScoreFragment.this.runOnUiThread(alertSentRunnable);
                }

                @Override
                public void onFailure(String error) {
                    Runnable alertErrorRunnable = new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.showMessageDialog(ScoreFragment.this.getActivity(), getResources().getString(R.string.error), getResources().getString(R.string.alert_sent_error), new AlertErrorDismissListener());
                        }
                    };
                    ScoreFragment.this.runOnUiThread(alertErrorRunnable);
                }
            }
        }
    }


    /**
     * Lets horizontal swipes reach the team pager and not the surrounding scroll view or the
     * pull-to-refresh gesture.
     */
    class ViewPagerOnTouchListener implements View.OnTouchListener {
        ScrollView scrollView;

        ViewPagerOnTouchListener(ScrollView scrollView) {
            this.scrollView = scrollView;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // On touch down, refresh is disabled and the scroll view is told not to
                    // intercept, so the gesture stays with the pager until the finger lifts.
                    swipeRefreshLayout.setEnabled(false);
                    scrollView.requestDisallowInterceptTouchEvent(true);
                    break;
                // On touch up, both are restored. Other actions fall through with no change.
                case MotionEvent.ACTION_UP:
                    swipeRefreshLayout.setEnabled(true);
                    scrollView.requestDisallowInterceptTouchEvent(false);
            }
            // The event is handed to the pager directly, and false is returned so that the view
            // still gets its normal touch handling.
            v.onTouchEvent(event);
            return false;
        }
    }


    /**
     * Runs once, after the score layout is laid out, to place the marker and colour and fill the
     * sub-score rows. It waits for layout because updateMarker reads the scale image's width and
     * height.
     */
    class ViewTreeObserverMarker310Degs implements ViewTreeObserver.OnGlobalLayoutListener {
        private final float mainRate;
        private final float sub1Rate;
        private final float sub2Rate;
        private final float sub3Rate;
        private final float sub4Rate;

        ViewTreeObserverMarker310Degs(float mainRate, float sub1Rate, float sub2Rate, float sub3Rate, float sub4Rate) {
            this.mainRate = mainRate;
            this.sub1Rate = sub1Rate;
            this.sub2Rate = sub2Rate;
            this.sub3Rate = sub3Rate;
            this.sub4Rate = sub4Rate;
        }

        @Override
        public void onGlobalLayout() {
            // The listener removes itself first, so later layout passes do not run it again. If
            // the fragment is detached, context is null and nothing is drawn.
            scoreLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            Context context = getContext();
            if (context != null) {

                // Rates are fractions, so a rate of 0.72 becomes a percentage of 72.
                float mainPercent = mainRate * 100.0f;
                float sub1Percent2 = sub1Rate * 100.0f;
                float sub2Percent2 = sub2Rate * 100.0f;
                float sub3Percent2 = sub3Rate * 100.0f;
                float sub4Percent2 = sub4Rate * 100.0f;
                updateMarker(markerAngle);
                // A sub-score text turns white only above 25 percent and black otherwise. For
                // example, a rate of 0.30 gives 30 and white text, while 0.25 gives exactly 25 and
                // black text.
                if (sub1Percent2 > 25.0f) {
                    sub1TextView.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    sub1TextView.setTextColor(ContextCompat.getColor(context, R.color.black));
                }
                if (sub2Percent2 > 25.0f) {
                    sub2TextView.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    sub2TextView.setTextColor(ContextCompat.getColor(context, R.color.black));
                }
                if (sub3Percent2 > 25.0f) {
                    sub3TextView.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    sub3TextView.setTextColor(ContextCompat.getColor(context, R.color.black));
                }
                if (sub4Percent2 > 25.0f) {
                    sub4TextView.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    sub4TextView.setTextColor(ContextCompat.getColor(context, R.color.black));
                }
                // The bars are first set from the stored fields. The new percentages go only to
                // the runnable posted 150 ms later.
                sub1ProgressBar.setProgress((int) sub1Percent);
                sub2ProgressBar.setProgress((int) sub2Percent);
                sub3ProgressBar.setProgress((int) sub3Percent);
                sub4ProgressBar.setProgress((int) sub4Percent);
                new Handler(Looper.getMainLooper()).postDelayed(new ProgressAnimationRunnable(ScoreFragment.this, mainPercent, sub1Percent2, sub2Percent2, sub3Percent2, sub4Percent2), 150L);
            }
        }
    }

    @Override
    public final void setupView(ServiceFactory services, View view) {
        Bundle args = getArguments();
        // orgId defaults to 0 when the argument is missing. getInt without a default also yields 0
        // for a missing listenerId.
        orgId = args.getInt("keyOrgId", 0);
        listenerId = args.getInt("listenerId");
        Typeface latoFont = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        LinearLayout scoreLinearLayout = (LinearLayout) view.findViewById(R.id.linear_layout_score);
        scoreLayout = scoreLinearLayout;
        scaleImageView = (ImageView) view.findViewById(R.id.image_view_score_scale);
        markerImageView = (ImageView) view.findViewById(R.id.image_view_score_marker);
        // The marker stays hidden until MarkerOnGlobalLayoutListener has applied its rotation, so
        // it never shows at the wrong angle.
        markerImageView.setVisibility(View.INVISIBLE);
        TextView mainScoreTextView = (TextView) view.findViewById(R.id.text_view_score_main);
        mainScoreTextView.setTypeface(latoFont);
        this.mainScoreTextView = mainScoreTextView;
        LinearLayout score34Layout = (LinearLayout) view.findViewById(R.id.score_layout_3_4);
        layout34 = score34Layout;
        TextView sub1TitleTextView = (TextView) view.findViewById(R.id.text_view_score_sub1_title);
        sub1TitleTextView.setTypeface(latoFont);
        this.sub1TitleTextView = sub1TitleTextView;
        TextView sub1TextView = (TextView) view.findViewById(R.id.text_view_score_sub1_text);
        sub1TextView.setTypeface(latoFont);
        this.sub1TextView = sub1TextView;
        TextView sub2TitleTextView = (TextView) view.findViewById(R.id.text_view_score_sub2_title);
        sub2TitleTextView.setTypeface(latoFont);
        this.sub2TitleTextView = sub2TitleTextView;
        TextView sub2TextView = (TextView) view.findViewById(R.id.text_view_score_sub2_text);
        sub2TextView.setTypeface(latoFont);
        this.sub2TextView = sub2TextView;
        TextView sub3TitleTextView = (TextView) view.findViewById(R.id.text_view_score_sub3_title);
        sub3TitleTextView.setTypeface(latoFont);
        this.sub3TitleTextView = sub3TitleTextView;
        TextView sub3TextView = (TextView) view.findViewById(R.id.text_view_score_sub3_text);
        sub3TextView.setTypeface(latoFont);
        this.sub3TextView = sub3TextView;
        TextView sub4TitleTextView = (TextView) view.findViewById(R.id.text_view_score_sub4_title);
        sub4TitleTextView.setTypeface(latoFont);
        this.sub4TitleTextView = sub4TitleTextView;
        TextView sub4TextView = (TextView) view.findViewById(R.id.text_view_score_sub4_text);
        sub4TextView.setTypeface(latoFont);
        this.sub4TextView = sub4TextView;
        TextView mainDiffTextView = (TextView) view.findViewById(R.id.text_view_score_main_diff);
        mainDiffTextView.setTypeface(latoFont);
        this.mainDiffTextView = mainDiffTextView;
        sub1ProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar_sub1);
        sub2ProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar_sub2);
        sub3ProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar_sub3);
        sub4ProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar_sub4);
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        ViewPager presenter = (ViewPager) view.findViewById(R.id.view_pager_team);
        teamViewPager = presenter;
        presenter.setVisibility(View.INVISIBLE);
        noScoreLayout = (LinearLayout) view.findViewById(R.id.linear_layout_no_score);
        ImageView logo = (ImageView) view.findViewById(R.id.image_view_no_score);
        // Picasso shows the bundled logo while the theme's logo URL loads.
        Picasso.get().load(getThemeService().logoUrl).placeholder(R.drawable.logo).into(logo);
        TextView noScoreTextView = (TextView) view.findViewById(R.id.text_view_no_score);
        noScoreTextView.setTypeface(latoFont);
        noScoreTextView.setText(getResources().getString(R.string.keep_driving_safe));
        TextView noScoreDriveYourBestTextView = (TextView) view.findViewById(R.id.text_view_no_score_drive_your_best);
        noScoreDriveYourBestTextView.setTypeface(latoFont);
        noScoreDriveYourBestTextView.setText(getResources().getString(R.string.driver_challenge_encouragement_incomplete));
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.gray);
        // Pull-to-refresh fetches a new report. The callback is given both the fragment and the
        // repository.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ServiceFactory container = ScoreFragment.this.getAppContainer();
                ScoreReportRepository scoreReportRepository = container != null ? ((ScoreReportRepository) container.getService(27)) : null;
                scoreReportRepository.fetchScoreReport(new ScoreReportCallback(ScoreFragment.this, scoreReportRepository));
            }
        });
        // The touch listener needs the scroll view so it can stop that view from taking over the
        // pager's horizontal swipes.
        teamViewPager.setOnTouchListener(new ViewPagerOnTouchListener(scrollView));
        alertTextView = (TextView) view.findViewById(R.id.text_view_alert);
        alertButton = (ImageButton) view.findViewById(R.id.image_button_alert);
        // Visibility is decided before the click listener is attached, from the client config and
        // the user's organizations.
        updatePanicButton();
        alertButton.setOnClickListener(new AlarmStartAndBroadcastReceiver());
        coachTextView = (TextView) view.findViewById(R.id.text_view_coach);
        ImageButton coachImageButton = (ImageButton) view.findViewById(R.id.image_button_coach);
        coachButton = coachImageButton;
        // The coach button opens the weekly score screen with a right-to-left slide transition.
        coachImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = ScoreFragment.this.getActivity();
                activity.startActivity(new Intent(activity, WeeklyScoreActivity.class));
                activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
            }
        });
        ServiceFactory container = getAppContainer();
        ScoreReportRepository scoreReportRepository = container != null ? ((ScoreReportRepository) container.getService(27)) : null;
        BWScoreReport scoreReport = scoreReportRepository.loadCachedReport();
        // The score is hidden when there is no cached report, or when the report asks to hide a
        // zero score and its main rate is 0. In that case the spinner stays on until a fetched
        // report is bound.
        if (scoreReport == null || (scoreReport.getHideScoreWhenZero() && scoreReport.getScoreMainRate() == 0.0f)) {
            scoreLayout.setVisibility(View.INVISIBLE);
            noScoreLayout.setVisibility(View.INVISIBLE);
            swipeRefreshLayout.setRefreshing(true);
        } else {
            bindScoreReport(scoreReport);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // One second after each resume, a fetch of the report is started on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ScoreFragment.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServiceFactory container = ScoreFragment.this.getAppContainer();
                        ScoreReportRepository scoreReportRepository = container != null ? ((ScoreReportRepository) container.getService(27)) : null;
                        scoreReportRepository.fetchScoreReport(new ScoreReportCallback(ScoreFragment.this, scoreReportRepository));
                    }
                });
            }
        }, 1000L);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_score;
    }

    /**
     * Converts a 0–100 score into a marker angle and position on the gauge's arc, then rotates the
     * marker once layout is done. The angle is percent/100*180+270, so 0 gives 270, 50 gives 360
     * and 100 gives 450.
     */
    public final void updateMarker(float percent) {
        // Map the 0..100 score onto the gauge's half circle
        float angle2 = percent / 100.0f * 180.0f + 270.0f;
        int width = this.scaleImageView.getWidth();
        int height = this.scaleImageView.getHeight();
        // Each geometry value is a fixed fraction of the scale image's size and is computed only
        // while it is still 0. For a 600×400 image this gives markerSize 76, markerCenterX 300,
        // markerCenterY 338 and markerRadius 237.
        if (this.markerSize == 0) {
            this.markerSize = (int) (height * 0.1913);
        }
        if (this.markerCenterX == 0) {
            this.markerCenterX = (int) (width * 0.5);
        }
        if (this.markerCenterY == 0) {
            this.markerCenterY = (int) (height * 0.847);
        }
        if (this.markerRadius == 0) {
            this.markerRadius = (int) (height * 0.5948);
        }
        // The angle is scaled by DEG_TO_INDEX and ANDed with SIN_COS_MASK to index the lookup
        // tables. The table entries scale markerRadius into horizontal and vertical offsets.
        int dx = (int) (((float) this.markerRadius) * TrigTables.SIN_TABLE[((int) (angle2 * TrigTables.DEG_TO_INDEX)) & TrigTables.SIN_COS_MASK]);
        int dy = (int) (((float) this.markerRadius) * TrigTables.COS_TABLE[((int) (TrigTables.DEG_TO_INDEX * angle2)) & TrigTables.SIN_COS_MASK]);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.markerImageView.getLayoutParams();
        int markerHeight = this.markerSize;
        params.height = markerHeight;
        params.width = markerHeight;
        int halfMarkerSize = markerHeight >> 1;
        // The margins centre the square marker on the point offset from the arc centre. With
        // markerSize 76 the left margin is 300−38+dx and the top margin is 338−38−dy, so a larger
        // dy moves the marker up.
        params.setMargins(this.markerCenterX - halfMarkerSize + dx, (this.markerCenterY - halfMarkerSize) - dy, 0, 0);
        this.markerImageView.setLayoutParams(params);
        // Rotation and visibility are applied only after the new layout parameters have taken
        // effect.
        this.markerImageView.getViewTreeObserver().addOnGlobalLayoutListener(new MarkerOnGlobalLayoutListener(angle2));
    }

    /**
     * Runs once per updateMarker call. It removes itself, rotates the marker to the angle computed
     * for that call, and then makes the marker visible.
     */
    class MarkerOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final float markerAngle;

        MarkerOnGlobalLayoutListener(float angle) {
            this.markerAngle = angle;
        }

        @Override
        public void onGlobalLayout() {
            ScoreFragment.this.markerImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            ScoreFragment.this.markerImageView.setRotation(this.markerAngle);
            ScoreFragment.this.markerImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The alert label and button are shown only when the user belongs to at least one organization
     * and a client config exists that enables the panic button. A missing config hides them.
     */
    public final void updatePanicButton() {
        BWClientConfig config = getSettingsService().loadClientConfig();
        boolean showPanic = config != null && config.showPanicButton();
        if (!getUserService().getOrganizations().isEmpty() && showPanic) {
            this.alertTextView.setVisibility(View.VISIBLE);
            this.alertButton.setVisibility(View.VISIBLE);
            // Raises the label's drawing order within its parent, so it is drawn above sibling
            // views it overlaps.
            this.alertTextView.bringToFront();
            return;
        }
        this.alertTextView.setVisibility(View.GONE);
        this.alertButton.setVisibility(View.GONE);
    }

    /**
     * A pager with exactly one page, a ChallengeFragment, which receives the team flag and the
     * remaining challenge distance.
     */
    public final class TeamPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        public final boolean hasTeam;
        public final double remainingDistance;

        @Override
        public final int getCount() {
            return 1;
        }

        public TeamPagerAdapter(androidx.fragment.app.FragmentManager fm, boolean hasTeam2, double remainingDistance2) {
            super(fm);
            this.hasTeam = hasTeam2;
            this.remainingDistance = remainingDistance2;
        }

        @Override
        public final Fragment getItem(int position) {
            Fragment f = new ChallengeFragment();
            Bundle args = new Bundle();
            args.putBoolean("keyHasTeam", this.hasTeam);
            args.putDouble("keyRemainingChallengeDistance", this.remainingDistance);
            f.setArguments(args);
            return f;
        }
    }

    /**
     * Carries the report and org id into TripService.requestDistance, and keeps a reference to
     * this fragment.
     */
    public final class ReportCallback implements TripService.EventMarker {
        public final ScoreFragment fragment = ScoreFragment.this;
        public final BWScoreReport report;
        public final int orgId;

        ReportCallback(BWScoreReport bwScoreReport, int orgId) {
            this.report = bwScoreReport;
            this.orgId = orgId;
        }
    }

    /**
     * Fetches the score report again; the result arrives through ScoreReportCallback.
     */
    public final void refresh() {
        ServiceFactory container = getAppContainer();
        ScoreReportRepository scoreReportRepository = container != null ? ((ScoreReportRepository) container.getService(27)) : null;
        scoreReportRepository.fetchScoreReport(new ScoreReportCallback(this, scoreReportRepository));
    }

    public final void showReport(BWScoreReport report, int orgId) {
        this.orgId = orgId;
        updatePanicButton();
        TripService tripService = getJobService();
        // Distance is requested only when both the report and the trip service are present. The
        // org id and panic button are updated in every case.
        if (!(report == null || tripService == null)) {
            tripService.requestDistance(new ReportCallback(report, orgId));
        }
    }

    /**
     * Fills the score views from a report. Text is set at once, while the marker and bars wait for
     * the layout listener added at the end.
     */
    public final void bindScoreReport(BWScoreReport scoreReport) {
        BWClientConfig config = getSettingsService().loadClientConfig();
        // The coach entry shows when the config is missing or enables it, but only if the report
        // has personal history. A missing config therefore shows coach but hides panic.
        boolean showCoach = (config == null || config.showCoach()) && !scoreReport.getBwScorePersonalHistory().isEmpty();
        this.coachTextView.setVisibility(showCoach ? View.VISIBLE : View.GONE);
        this.coachButton.setVisibility(showCoach ? View.VISIBLE : View.GONE);
        float scoreMainRate = scoreReport.getScoreMainRate();
        float scoreSub1Rate = scoreReport.getScoreSub1Rate();
        float scoreSub2Rate = scoreReport.getScoreSub2Rate();
        float scoreSub3Rate = scoreReport.getScoreSub3Rate();
        float scoreSub4Rate = scoreReport.getScoreSub4Rate();
        // Called before the layout is made visible, so the org id and panic button are current
        // when the score appears.
        showReport(scoreReport, this.orgId);
        // LAFARGE reports hide sub-score rows 3 and 4. Every other report type shows them.
        this.layout34.setVisibility(scoreReport.getReportType() != BWScoreReportType.LAFARGE ? View.VISIBLE : View.GONE);
        this.scoreLayout.setVisibility(View.VISIBLE);
        this.noScoreLayout.setVisibility(View.INVISIBLE);
        this.swipeRefreshLayout.setRefreshing(false);
        this.sub1TitleTextView.setText(scoreReport.getScoreSub1Name(getContext()));
        this.sub2TitleTextView.setText(scoreReport.getScoreSub2Name(getContext()));
        this.sub3TitleTextView.setText(scoreReport.getScoreSub3Name(getContext()));
        this.sub4TitleTextView.setText(scoreReport.getScoreSub4Name(getContext()));
        this.mainScoreTextView.setText(scoreReport.getScoreMainText());
        String mainDiff = scoreReport.getScoreMainProgressText();
        TextView textView = this.mainDiffTextView;
        String mainDiffText;
        // An empty progress text gives an empty diff, and anything else is wrapped in parentheses.
        // For example, "+3" becomes "(+3)".
        if (mainDiff.isEmpty()) {
            mainDiffText = "";
        } else {
            mainDiffText = "(" + mainDiff + ")";
        }
        textView.setText(mainDiffText);
        String sub1Diff = scoreReport.getScoreSub1ProgressText();
        // A null progress text leaves the row's previous text unchanged. An empty one shows just
        // the score, and "-2" after a score text "82" shows "82 (-2)".
        if (sub1Diff != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(scoreReport.getScoreSub1Text());
            sb.append(sub1Diff.isEmpty() ? "" : " (" + sub1Diff + ")");
            this.sub1TextView.setText(sb.toString());
        }
        String sub2Diff = scoreReport.getScoreSub2ProgressText();
        if (sub2Diff != null) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(scoreReport.getScoreSub2Text());
            sb2.append(sub2Diff.isEmpty() ? "" : " (" + sub2Diff + ")");
            this.sub2TextView.setText(sb2.toString());
        }
        String sub3Diff = scoreReport.getScoreSub3ProgressText();
        if (sub3Diff != null) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append(scoreReport.getScoreSub3Text());
            sb3.append(sub3Diff.isEmpty() ? "" : " (" + sub3Diff + ")");
            this.sub3TextView.setText(sb3.toString());
        }
        String sub4Diff = scoreReport.getScoreSub4ProgressText();
        if (sub4Diff != null) {
            StringBuilder sb4 = new StringBuilder();
            sb4.append(scoreReport.getScoreSub4Text());
            sb4.append(sub4Diff.isEmpty() ? "" : " (" + sub4Diff + ")");
            this.sub4TextView.setText(sb4.toString());
        }
        // Adds the one-time listener that, after the next layout, places the marker and fills the
        // bars with these rates.
        this.scoreLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserverMarker310Degs(scoreMainRate, scoreSub1Rate, scoreSub2Rate, scoreSub3Rate, scoreSub4Rate));
    }

    /**
     * Builds one TeamScoreFragment per score group, passing that group's titles, texts, rank and
     * listener id as arguments.
     */
    public final class ViewPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        public final ArrayList<BWScoreGroup> mList;
        public final int listenerId;

        public ViewPagerAdapter(ArrayList<BWScoreGroup> list, int listenerId, androidx.fragment.app.FragmentManager fm) {
            super(fm);
            this.mList = list;
            this.listenerId = listenerId;
        }

        @Override
        public final int getCount() {
            return this.mList.size();
        }

        @Override
        public final Fragment getItem(int position) {
            Context context = ScoreFragment.this.getContext();
            BWScoreGroup scoreGroup = (BWScoreGroup) this.mList.get(position);
            // Arrows mark whether there are neighbouring pages. With three groups, page 0 has only
            // a right arrow, page 1 has both and page 2 has only a left arrow. A single group has
            // neither.
            boolean showLeftArrow = position != 0;
            boolean showRightArrow = position != this.mList.size() - 1;
            Fragment f = new TeamScoreFragment();
            // 11 is only the bundle's starting capacity. It grows to hold all fifteen entries put
            // below.
            Bundle args = new Bundle(11);
            args.putString("fragmentTitleKey", scoreGroup.getGroupTitle(context));
            args.putString("scoreMainTitleKey", scoreGroup.getScoreMainName(context));
            args.putString("scoreMainTextKey", scoreGroup.getScoreMainText());
            args.putString("scoreSub1TitleKey", scoreGroup.getScoreSub1Name(context));
            args.putString("scoreSub1TextKey", scoreGroup.getScoreSub1Text());
            args.putString("scoreSub2TitleKey", scoreGroup.getScoreSub2Name(context));
            args.putString("scoreSub2TextKey", scoreGroup.getScoreSub2Text());
            args.putString("scoreSub3TitleKey", scoreGroup.getScoreSub3Name(context));
            args.putString("scoreSub3TextKey", scoreGroup.getScoreSub3Text());
            args.putString("scoreSub4TitleKey", scoreGroup.getScoreSub4Name(context));
            args.putString("scoreSub4TextKey", scoreGroup.getScoreSub4Text());
            args.putString("rankTextKey", scoreGroup.getRankText(context));
            args.putInt("listenerId", this.listenerId);
            args.putBoolean("hasLeftArrow", showLeftArrow);
            args.putBoolean("hasRightArrow", showRightArrow);
            f.setArguments(args);
            return f;
        }
    }
}
