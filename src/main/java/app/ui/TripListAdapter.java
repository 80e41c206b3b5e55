/*
 * Binds trip records to recyclable card views in a list, filling dates, distance, duration,
 * addresses, visibility labels, scores and a trip-tag icon for each row. Feature flags are read
 * once in the constructor from the session's client config. They decide whether cards show a score
 * row, an event row, a live embedded map or a cached static map image, and whether score and
 * telematics requests go out per bind. getView builds and wires a card only when it gets no view
 * to reuse, keeping the widgets in a TripViewHolder stored as the view's tag. On every bind it
 * sets holder.trip, sizes the card through updateCardLayout and starts asynchronous work whose
 * callbacks get the adapter, the holder and the trip. The activity and list view are held only
 * through weak references, so the adapter checks them for null before use, and map snapshots pass
 * through a bounded queue drained by a task that the loading flag keeps to one start at a time.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talvolia.datamodel.BWClientConfig;
import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWScoreReport;
import com.talvolia.datamodel.BWScoreReportType;
import com.talvolia.datamodel.BWTrip;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.hach.fleet.R;
import com.mivaren.context.ActivityManager;
import com.mivaren.context.Diag;
import com.mivaren.context.Point;

import app.callbacks.BaseActivity;
import app.fleet2.AddressLookup;
import app.fleet2.DriveScoreHandler;
import app.fleet2.EndAddressListener;
import app.fleet2.SigninService;
import app.fleet2.StartAddressListener;
import app.fleet2.TelematicsEventsQueryHandler;
import app.fleet2.ThemeStyler;
import app.util.TaskExecutor;
import app.fleet2.TripService;
import app.fleet2.UnitFormatter;
import app.util.DateRangeFormatter;
import app.util.DrawableTintUtils;
import app.util.RouteAnimation;
import app.util.TypefaceCache;
import androidx.core.content.ContextCompat;
import app.fleet2.OrgDao;
import geo.MapGeometry;
import app.imagecache.BitmapCache;
import app.imagecache.BitmapCacheProvider;
import app.imagecache.BitmapLoader;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

public  final class TripListAdapter extends ArrayAdapter<BWTrip>
{


    /**
     * The weak reference lets the activity be collected while the adapter is still alive. Each use
     * calls get() and skips its work when the result is null.
     */
    public final WeakReference<BaseActivity> activityRef;
    /**
     * Read only by updateCardLayout, which needs the list's parent height to size an embedded map.
     * When it is cleared, card sizing is skipped entirely.
     */
    public final WeakReference<ListView> listViewRef;
    /**
     * True only when a client config exists and allows trip detail. It gates the tap listener on
     * the map area that opens the trip details.
     */
    public final boolean showTripDetail;
    /**
     * Chooses a live map fragment per card instead of the static snapshot image. It also makes the
     * map height track the list's parent height rather than the fixed default.
     */
    public final boolean embedEvents;
    /**
     * Requires all three conditions: embedded maps, a config that allows trip events, and no
     * positive time limit. For example, embedEvents true, showTripEvents true and timeLimit 0 give
     * true, while the same flags with timeLimit 60000 give false.
     */
    public final boolean eventsEnabled;
    /**
     * Broader than eventsEnabled: any positive timeLimit turns fetching on even without embedded
     * maps or a config. So a card can request telematics events while its event row stays hidden.
     */
    public final boolean fetchTelematics;
    public final boolean showScore;
    /**
     * When true, every bind of a card with scores shown sends a fresh score request, including
     * rebinds of a card that already shows the same trip.
     */
    public final boolean refreshScores;
    /**
     * Pixels per density-independent unit, used to turn dp sizes into pixels. For example, 2.0
     * makes the 150dp default map 300 px and the 5dp margin 10 px.
     */
    public final float density;
    /**
     * Half the display height in pixels, rounded. A 1920 px tall screen gives 960. It is the
     * minimum height an embedded map gets.
     */
    public final int halfScreenHeight;
    public final int defaultMapHeight;
    public final long timeLimit;
    /**
     * Holds at most 10 bindings waiting for a map snapshot. Adding to a full deque does not block.
     */
    public final LinkedBlockingDeque<TripBinding> pendingLoads = new LinkedBlockingDeque<TripBinding>(10);
    /**
     * Only the caller whose compareAndSet flips this from false to true starts a draw task, so
     * concurrent pushes cannot start a second task while it stays true.
     */
    public final AtomicBoolean loading = new AtomicBoolean(false);

    /**
     * The three services come from the activity's service registry by numeric id and are cast
     * straight to their types, so a registry entry of another type would throw here.
     */
    public final TripService tripService;
    public final SigninService userSession;
    public final ThemeStyler themeProvider;

    public final static int DEFAULT_POSITION = 0;

    public int scrollOffset;

    public int selectedPosition;
    /**
     * pushDrawQueue starts no draw task while this is null; queued bindings simply wait in
     * pendingLoads.
     */
    public GoogleMap map;
    /** Size of the snapshot map view, set once it is laid out (MapReadyCallback). */
    public int mapWidth;
    public int mapHeight;

    /**
     * ArrayAdapter gets resource id 0 because getView inflates its own card layout and never uses
     * the default view creation. The application context is passed so the adapter keeps no strong
     * reference to the activity beyond construction.
     */
    public TripListAdapter(BaseActivity activity, ArrayList<BWTrip> data, ListView lv,boolean embedEvents, boolean refreshScores, long timeLimit)
    {
        super(activity.getApplicationContext(), 0, data);
        Context context = activity.getApplicationContext();
        this.tripService = (TripService) activity.getServices().getService(16);
        this.userSession = (SigninService) activity.getServices().getService(23);
        this.themeProvider = (ThemeStyler) activity.getServices().getService(29);

        this.activityRef = new WeakReference<>(activity);
        this.listViewRef = new WeakReference<>(lv);

        // The config may be null, and then every config-based flag below comes out false. Only the
        // constructor arguments can still turn on fetchTelematics, through a positive timeLimit.
        BWClientConfig clientConfig = this.userSession.loadClientConfig();
        this.showTripDetail = clientConfig != null && clientConfig.showTripDetail();
        this.embedEvents = embedEvents;
        this.eventsEnabled = embedEvents && (clientConfig != null && clientConfig.showTripEvents()) && timeLimit <= 0L;
        this.fetchTelematics = (embedEvents && (clientConfig != null && clientConfig.showTripEvents())) || timeLimit > 0L;
        this.showScore = clientConfig != null && clientConfig.showTripScore();
        this.refreshScores = refreshScores;

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        density = displayMetrics.density;
        // Rounded, not truncated. For example, heightPixels 1921 gives 960.5, which rounds to 961.
        halfScreenHeight = Math.round(displayMetrics.heightPixels * 0.5F);
        // 150dp in pixels. For example, density 2.75 gives 412.5, which rounds to 413.
        defaultMapHeight = Math.round((this.density * 150.0F));
        this.timeLimit = timeLimit;
    }

    /**
     * Computes the card height as header plus footer plus the optional score and event rows plus
     * the map, then writes it to mainLayout, and writes the map share to mapLayout. holder.trip
     * must be set before this call, because the score row decision reads it. If the list view has
     * been collected, the method returns with both heights unchanged.
     */
    public final void updateCardLayout(TripViewHolder holder)
    {
        ListView listView = this.listViewRef.get();
        if (listView == null) {
            return;
        }

        // The sum reads heights straight from the layout params, with no measure pass. Each row
        // therefore needs a fixed pixel height in the card layout for the total to be meaningful.
        int layoutHeight = 0;
        layoutHeight = layoutHeight + holder.headerLayout.getLayoutParams().height;
        layoutHeight = layoutHeight + holder.footerLayout.getLayoutParams().height;
        // A trip whose main score is 0 or less hides the score row even when scores are enabled.
        // The main score depends on the session's two eco settings.
        boolean showScoreLayout = this.showScore && (BWTrip.getScoreMain(holder.trip, this.userSession.isScoreEcoAsPrimary(), this.userSession.isScoreEcoGHGAsEco()) > 0);
        if (showScoreLayout) {
            layoutHeight = layoutHeight + holder.scoreLayout.getLayoutParams().height;
            holder.scoreLayout.setVisibility(View.VISIBLE);
        } else {
            holder.scoreLayout.setVisibility(View.GONE);
        }

        // The event row follows eventsEnabled alone and never depends on the trip.
        boolean showEventsLayout = this.eventsEnabled;
        if (showEventsLayout) {
            layoutHeight = layoutHeight + holder.eventsLayout.getLayoutParams().height;
            holder.eventsLayout.setVisibility(View.VISIBLE);
        } else {
            holder.eventsLayout.setVisibility(View.GONE);
        }

        int mapHeight = this.defaultMapHeight;
        if (this.embedEvents) {
            // The embedded map fills what the list's parent leaves after the card's other rows
            mapHeight = ((View)listView.getParent()).getHeight();
            // A parent that is not laid out yet reports a height of 0, which falls into this
            // branch. In that case the map takes half the screen and the card may end up taller
            // than the parent.
            if (mapHeight <= this.halfScreenHeight) {
                mapHeight = this.halfScreenHeight;
            } else {
                // Example: a parent height of 1800 px, density 3 and 600 px of other rows give
                // 1800 - 15 - 600 = 1185 px for the map.
                mapHeight = mapHeight - (int)(this.density * 5.0F);
                mapHeight = mapHeight - layoutHeight;
            }
        }

        // With the numbers above, the card becomes 600 + 1185 = 1785 px, which is exactly the
        // parent height minus the 5dp margin.
        layoutHeight = layoutHeight + mapHeight;
        ViewGroup.LayoutParams layoutParams = holder.mainLayout.getLayoutParams();
        layoutParams.height = layoutHeight;
        holder.mainLayout.setLayoutParams(layoutParams);
        layoutParams = holder.mapLayout.getLayoutParams();
        layoutParams.height = mapHeight;
        holder.mapLayout.setLayoutParams(layoutParams);
    }

    /**
     * Resets a holder before its embedded map shows a new trip. It clears the telematics flag so
     * the next bind fetches events again and empties the overlay lists. It then sets the
     * activity-bound click listener, stops a route animation that is still playing and builds a
     * new RouteAnimation over the trip's points. It does nothing if the activity is gone. If the
     * holder has no map controller yet, it stops after the flag reset and list clearing.
     */
    public static void loadMapForTrip(TripListAdapter _this, TripViewHolder viewHolder, int typ)
    {
        BaseActivity activity = _this.activityRef.get();
        if (activity == null) {
            return;
        }

        // These resets happen before the map controller check, so they still apply to a holder
        // whose map has not arrived.
        viewHolder.isTelematicsRequested = false;
        viewHolder.clearOverlays();
        if (viewHolder.mapController == null) {
            return;
        }

        GoogleMap map = viewHolder.mapController;
        ActivityHolder activityRef = new ActivityHolder(activity);
        map.setOnMapClickListener(activityRef);

        RouteAnimation mapRoute = viewHolder.mapRoute;
        // Only a playing animation is stopped; an idle or absent one is replaced without a call.
        if (mapRoute != null && mapRoute.isPlaying()) {
            mapRoute.stop();
        }
        viewHolder.mapRoute = new RouteAnimation(viewHolder.mapController, typ, viewHolder.trip.getMapPoints());
    }

    /**
     * The position parameter is named typ. When no view is passed in, the card is inflated, its
     * widgets are cached in a new holder, and fonts, score titles, tinted event icons, map mode
     * and click listeners are set up once. Every call then rebinds all trip-dependent text and
     * visibility, because a reused view still carries the state of the trip it showed before.
     */
    @Override
    public final View getView( final int typ , View view, ViewGroup parent)
    {
        BWTrip trip = getItem(typ);
        Reference<BaseActivity> activityRefLocal = this.activityRef;
        boolean embedEvents = this.embedEvents;
        SigninService userSession = this.userSession;
        // Only a new view gets this setup. A reused view keeps its holder, listeners and map
        // fragment from when it was built.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());

            view = inflater.inflate(R.layout.fragment_trip_card,parent, false);
            BaseActivity activity = activityRefLocal.get();
            // If the activity is already gone, no holder is created and the view carries no tag.
            if (activity != null)
            {
                final TripViewHolder viewHolder = new TripViewHolder();

                viewHolder.distanceText = (TextView)  view.findViewById(R.id.distance_text_view);
                viewHolder.timeText = (TextView) view.findViewById(R.id.time_text_view);
                viewHolder.monthText = (TextView) view.findViewById(R.id.month_text_view);
                viewHolder.dayText = (TextView) view.findViewById(R.id.day_text_view);
                viewHolder.startTimeText = (TextView) view.findViewById(R.id.start_time);
                viewHolder.endTimeText = (TextView) view.findViewById(R.id.end_time);
                viewHolder.startAddressText = (TextView) view.findViewById(R.id.start_address);
                viewHolder.endAddressText = (TextView) view.findViewById(R.id.end_address);
                viewHolder.visibleToText = (TextView) view.findViewById(R.id.text_view_visible_to);
                viewHolder.onDutyText = (TextView) view.findViewById(R.id.text_view_on_duty);
                viewHolder.tagText = (TextView) view.findViewById(R.id.text_view_tag);
                viewHolder.sampleDriveLayout = (RelativeLayout) view.findViewById(R.id.sample_drive_layout);
                viewHolder.mapImage = (ImageView) view.findViewById(R.id.map_image);
                viewHolder.mapView = (LinearLayout) view.findViewById(R.id.map_view);
                viewHolder.tagTripButton = (ImageButton) view.findViewById(R.id.tag_trip_button);
                viewHolder.debugReportButton = (ImageButton) view.findViewById(R.id.id_debug_report_button);
                viewHolder.stopMonitoringButton = (Button) view.findViewById(R.id.id_stop_monitoring_button);
                viewHolder.playButton = (ImageButton) view.findViewById(R.id.play_button);

                ThemeStyler themeProvider = this.themeProvider;
                themeProvider.styleImageButton(viewHolder.playButton);
                themeProvider.styleButton(viewHolder.stopMonitoringButton, false);

                // Both typefaces come from TypefaceCache keyed by asset path, so every card shares
                // the same instances instead of loading the font files again.
                Typeface fontTypefaceRegular = TypefaceCache.getTypeface(activity, "fonts/Lato-Regular.ttf");
                Typeface fontTypefaceBold = TypefaceCache.getTypeface(activity, "fonts/Lato-Bold.ttf");

                viewHolder.distanceText.setTypeface(fontTypefaceRegular);
                viewHolder.timeText.setTypeface(fontTypefaceRegular);
                viewHolder.monthText.setTypeface(fontTypefaceRegular);
                viewHolder.dayText.setTypeface(fontTypefaceRegular);
                viewHolder.startTimeText.setTypeface(fontTypefaceBold);
                viewHolder.endTimeText.setTypeface(fontTypefaceBold);
                viewHolder.startAddressText.setTypeface(fontTypefaceRegular);
                viewHolder.endAddressText.setTypeface(fontTypefaceRegular);
                viewHolder.visibleToText.setTypeface(fontTypefaceRegular);
                viewHolder.onDutyText.setTypeface(fontTypefaceRegular);
                viewHolder.tagText.setTypeface(fontTypefaceRegular);
                // The tag is set before the remaining fields are filled. This is harmless, since
                // the view holds the same holder object that gets the later assignments.
                view.setTag(viewHolder);

                viewHolder.mainLayout = (LinearLayout) view.findViewById(R.id.main_layout);
                viewHolder.headerLayout = (LinearLayout) view.findViewById(R.id.header_layout);
                viewHolder.mapLayout = (RelativeLayout) view.findViewById(R.id.map_layout);
                viewHolder.scoreLayout = (RelativeLayout) view.findViewById(R.id.score_layout);
                viewHolder.eventsLayout = (LinearLayout) view.findViewById(R.id.events_layout);
                viewHolder.footerLayout = (LinearLayout) view.findViewById(R.id.footer_layout);

                viewHolder.scoreMainText = (TextView) view.findViewById(R.id.score_main_text);
                viewHolder.scoreSub1Text = (TextView) view.findViewById(R.id.score_sub1_text);
                viewHolder.scoreSub2Text = (TextView) view.findViewById(R.id.score_sub2_text);
                viewHolder.scoreSub3Text = (TextView) view.findViewById(R.id.score_sub3_text);
                viewHolder.scoreSub4Text = (TextView) view.findViewById(R.id.score_sub4_text);
                TextView scoreText1 = (TextView) view.findViewById(R.id.score_main_title);
                TextView scoreText2 = (TextView) view.findViewById(R.id.score_sub1_title);
                TextView scoreText3 = (TextView) view.findViewById(R.id.score_sub2_title);
                TextView scoreText4 = (TextView) view.findViewById(R.id.score_sub3_title);
                TextView scoreText5 = (TextView) view.findViewById(R.id.score_sub4_title);
                Context context = getContext();
                // Score titles are set only once per built view, using the session's eco settings
                // at that moment. A card that is reused later keeps those titles even if the
                // settings change.
                scoreText1.setText(BWScoreReport.getScoreMainName(context,BWScoreReportType.DEFAULT,userSession.isScoreEcoAsPrimary(), userSession.isScoreEcoGHGAsEco()));
                scoreText2.setText(BWScoreReport.getScoreSub1Name(context,BWScoreReportType.DEFAULT));
                scoreText3.setText(BWScoreReport.getScoreSub2Name(context,BWScoreReportType.DEFAULT));
                scoreText4.setText(BWScoreReport.getScoreSub3Name(context,BWScoreReportType.DEFAULT));
                scoreText5.setText(BWScoreReport.getScoreSub4Name(context,BWScoreReportType.DEFAULT,userSession.isScoreEcoAsPrimary(), userSession.isScoreEcoGHGAsEco()));

                scoreText1.setTypeface(fontTypefaceRegular);
                scoreText2.setTypeface(fontTypefaceRegular);
                scoreText3.setTypeface(fontTypefaceRegular);
                scoreText4.setTypeface(fontTypefaceRegular);
                scoreText5.setTypeface(fontTypefaceRegular);
                viewHolder.scoreMainText.setTypeface(fontTypefaceRegular);
                viewHolder.scoreSub1Text.setTypeface(fontTypefaceRegular);
                viewHolder.scoreSub2Text.setTypeface(fontTypefaceRegular);
                viewHolder.scoreSub3Text.setTypeface(fontTypefaceRegular);
                viewHolder.scoreSub4Text.setTypeface(fontTypefaceRegular);
                viewHolder.eventAccelLayout = (LinearLayout) view.findViewById(R.id.layout_accel);
                viewHolder.eventBrakeLayout = (LinearLayout) view.findViewById(R.id.layout_brake);
                viewHolder.eventTurnLayout = (LinearLayout) view.findViewById(R.id.layout_turn);
                viewHolder.eventSpeedLayout = (LinearLayout) view.findViewById(R.id.layout_speed);
                viewHolder.eventPhoneLayout = (LinearLayout) view.findViewById(R.id.layout_phone);
                viewHolder.eventAccelIcon = (ImageView) view.findViewById(R.id.image_accel);
                viewHolder.eventBrakeIcon = (ImageView) view.findViewById(R.id.image_brake);
                viewHolder.eventTurnIcon = (ImageView) view.findViewById(R.id.image_turn);
                viewHolder.eventSpeedIcon = (ImageView) view.findViewById(R.id.image_speed);
                viewHolder.eventPhoneIcon = (ImageView) view.findViewById(R.id.image_phone);
                viewHolder.eventAccelText = (TextView) view.findViewById(R.id.text_accel);
                viewHolder.eventBrakeText = (TextView) view.findViewById(R.id.text_brake);
                viewHolder.eventTurnText = (TextView) view.findViewById(R.id.text_turn);
                viewHolder.eventSpeedText = (TextView) view.findViewById(R.id.text_speed);
                viewHolder.eventPhoneText = (TextView) view.findViewById(R.id.text_phone);
                viewHolder.eventAccelText.setTypeface(fontTypefaceRegular);
                viewHolder.eventBrakeText.setTypeface(fontTypefaceRegular);
                viewHolder.eventTurnText.setTypeface(fontTypefaceRegular);
                viewHolder.eventSpeedText.setTypeface(fontTypefaceRegular);
                viewHolder.eventPhoneText.setTypeface(fontTypefaceRegular);
                viewHolder.eventAccelText.setTextColor(ContextCompat.getColor(activity,R.color.dark_gray));
                viewHolder.eventBrakeText.setTextColor(ContextCompat.getColor(activity,R.color.dark_gray));
                viewHolder.eventTurnText.setTextColor(ContextCompat.getColor(activity,R.color.dark_gray));
                viewHolder.eventSpeedText.setTextColor(ContextCompat.getColor(activity,R.color.dark_gray));
                viewHolder.eventPhoneText.setTextColor(ContextCompat.getColor(activity,R.color.dark_gray));
                int[] intArrays1 = {16842913}; // android.R.attr.state_selected
                // ColorStateList takes the first entry whose states match. The selected state
                // comes first, and the empty state set last catches every other case.
                int[][] intArrays2 = new int[2][];
                intArrays2[0]  = intArrays1;
                int[] intArray3 = new int[0];
                intArrays2[1] = intArray3;

                // Selected events use the theme color, the rest stay dark gray
                int[] intArray4 = new int[2];
                intArray4[0] = themeProvider.selectedColor;
                int present = ContextCompat.getColor(activity,R.color.dark_gray);
                intArray4[1] = present;
                ColorStateList stateList = new ColorStateList(intArrays2,intArray4);
                Drawable accelColorWrapper = ContextCompat.getDrawable(activity,R.drawable.event_accel);
                // mutate() gives this card its own drawable state. Without it, tinting would
                // change the shared state that other cards loaded from the same resource also use.
                accelColorWrapper = accelColorWrapper.mutate();
                Drawable accelDrawable = DrawableTintUtils.setTintList(accelColorWrapper,stateList);
                viewHolder.eventAccelIcon.setImageDrawable(accelDrawable);
                Drawable brakeColorWrapper = ContextCompat.getDrawable(activity,R.drawable.event_brake);
                brakeColorWrapper = brakeColorWrapper.mutate();
                Drawable brakeDrawable = DrawableTintUtils.setTintList(brakeColorWrapper,stateList);
                viewHolder.eventBrakeIcon.setImageDrawable(brakeDrawable);
                Drawable turnColorWrapper = ContextCompat.getDrawable(activity,R.drawable.event_turn_right);
                turnColorWrapper = turnColorWrapper.mutate();
                Drawable turnDrawable = DrawableTintUtils.setTintList(turnColorWrapper,stateList);
                viewHolder.eventTurnIcon.setImageDrawable(turnDrawable);
                Drawable speedColorWrapper = ContextCompat.getDrawable(activity,R.drawable.event_speed);
                speedColorWrapper = speedColorWrapper.mutate();
                Drawable speedDrawable = DrawableTintUtils.setTintList(speedColorWrapper,stateList);
                viewHolder.eventSpeedIcon.setImageDrawable(speedDrawable);
                Drawable phoneColorWrapper = ContextCompat.getDrawable(activity,R.drawable.event_phone);
                phoneColorWrapper = phoneColorWrapper.mutate();
                Drawable phoneDrawable = DrawableTintUtils.setTintList(phoneColorWrapper,stateList);
                viewHolder.eventPhoneIcon.setImageDrawable(phoneDrawable);
                // The state list replaces the plain dark gray colour set above. Event labels
                // therefore switch to the theme colour together with their icons when selected.
                viewHolder.eventAccelText.setTextColor(stateList);
                viewHolder.eventBrakeText.setTextColor(stateList);
                viewHolder.eventTurnText.setTextColor(stateList);
                viewHolder.eventSpeedText.setTextColor(stateList);
                viewHolder.eventPhoneText.setTextColor(stateList);

                BaseActivity fragmentActivity = activityRefLocal.get();
                if (fragmentActivity != null) {
                    if (embedEvents) {
                        // Embed a live map fragment instead of the static map image
                        TouchInterceptMapFragment mapFragment = new TouchInterceptMapFragment();
                        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.add(mapFragment, null);
                        transaction.commit();
                        FragmentManager query = fragmentActivity.getSupportFragmentManager();
                        query.executePendingTransactions();
                        mapFragment.touchListener = new ListenerHolder(this);
                        MapReadyCallback2 mapCallback = new MapReadyCallback2(this, mapFragment, viewHolder, trip);
                        // The map arrives asynchronously. The callback is bound to this holder and
                        // to the trip this position had when the card was built, not to trips
                        // bound later.
                        mapFragment.getMapAsync( mapCallback);
                        View fragmentView = mapFragment.getView();
                        viewHolder.mapView.addView(fragmentView);
                        viewHolder.mapImage.setVisibility(View.GONE);
                        viewHolder.mapView.setVisibility(View.VISIBLE);
                        // In embedded mode the play button toggles selection on the holder. In
                        // static mode the button is hidden and gets no listener.
                        viewHolder.playButton.setOnClickListener(new SelectionToggleListener(viewHolder));
                    } else {
                        viewHolder.mapImage.setVisibility(View.VISIBLE);
                        viewHolder.mapView.setVisibility(View.GONE);
                        viewHolder.playButton.setVisibility(View.GONE);
                    }
                }

                BaseActivity activity1 = activityRefLocal.get();
                // Detail opening is wired only when the config allows it and the activity is still
                // present. A card built without it never gains the listener later.
                if (activity1 != null && this.showTripDetail) {
                    viewHolder.mapLayout.setOnClickListener(new OpenTripDetailsListener(activity1,viewHolder));
                }

                BaseActivity activity2 = activityRefLocal.get();
                if (activity2 != null) {
                    Button view1 = viewHolder.stopMonitoringButton;
                    viewHolder.stopMonitoringButton.setOnClickListener(
                            new StopMonitoringClickListener(activity2, viewHolder, view1)
                    );
                }
                // The debug report button is hidden on every card and gets no listener.
                viewHolder.debugReportButton.setVisibility(View.GONE);

                BaseActivity activity3 = activityRefLocal.get();
                if (activity3 != null) {
                    viewHolder.tagTripButton.setOnClickListener(new TripTagMenuListener(this,activity3, viewHolder));
                }

                // Each of the five event rows gets its own listener class, all bound to this
                // adapter and holder. Without eventsEnabled, the rows have no click handling.
                if (this.eventsEnabled) {
                    viewHolder.eventAccelLayout.setOnClickListener(new SelectAllClickListener(this,viewHolder));
                    viewHolder.eventBrakeLayout.setOnClickListener(new SelectAllClickListener2(this,viewHolder));
                    viewHolder.eventTurnLayout.setOnClickListener(new ExpandToggleListener(this,viewHolder));
                    viewHolder.eventSpeedLayout.setOnClickListener(new SelectAllClickListener3(this,viewHolder));
                    viewHolder.eventPhoneLayout.setOnClickListener(new SelectAllClickListener4(this,viewHolder));
                }
            }
        }

        // On the path where the activity was gone during building, no tag was set, so this depends
        // on the setup above having produced a holder.
        TripViewHolder viewHolder1 = (TripViewHolder)view.getTag();

        // The map only needs reloading when the recycled card showed another trip or other points
        boolean sameTrip = viewHolder1.trip != null && trip.getId().toString().equals(viewHolder1.trip.getId().toString())
                && viewHolder1.trip.getMapPoints().size() == trip.getMapPoints().size();
        // Trip ids are compared as strings and point counts as sizes. For example, the same id
        // with 120 points before and 150 now still reloads the map. A holder never bound before,
        // with trip null, always reloads.
        boolean mapNeedsRefresh = !sameTrip;
        // The new trip is stored before updateCardLayout, which reads holder.trip to decide on the
        // score row.
        viewHolder1.trip = trip;

        updateCardLayout(viewHolder1);

        BaseActivity activity5 = activityRefLocal.get();
        if (activity5 != null) {

            BWTrip trip1 = viewHolder1.trip;
            Calendar fromCal = Calendar.getInstance();
            fromCal.setTimeZone(trip1.getStartTimeZone());
            long time = trip1.getStartTime();
            fromCal.setTimeInMillis(time);

            // Month and day labels both format the trip's start instant with the flag sets given.
            // getTimeInMillis returns the same millis that were set, whatever zone the Calendar
            // has.
            String readableString1 = DateUtils.formatDateTime(activity5,fromCal.getTimeInMillis(), 32770);
            viewHolder1.monthText.setText(readableString1);
            String readableString1bis = DateUtils.formatDateTime(activity5,fromCal.getTimeInMillis(), 65560);
            viewHolder1.dayText.setText(readableString1bis);

            View viewHolder1StopMonitoringBuytton = viewHolder1.stopMonitoringButton;
            boolean manualMonitoringForTrip = trip1.getManualMonitoring();
            // Visibility, activation and clickability are all set in both branches, because a
            // reused card may still hold the opposite state from its previous trip.
            if (manualMonitoringForTrip) {
                viewHolder1StopMonitoringBuytton.setVisibility(View.VISIBLE);
                viewHolder1StopMonitoringBuytton.setActivated(true);
                viewHolder1StopMonitoringBuytton.setClickable(true);
            } else {
                viewHolder1StopMonitoringBuytton.setVisibility(View.GONE);
                viewHolder1StopMonitoringBuytton.setActivated(false);
                viewHolder1StopMonitoringBuytton.setClickable(false);
            }

            String distanceString = UnitFormatter.formatDistance(getContext(),trip1.getDistanceMeters());
            viewHolder1.distanceText.setText(distanceString);
            long endTime = trip1.getEndTime();
            // Duration is the end time minus the start time in milliseconds, formatted by OrgDao.
            long timediff = endTime - trip1.getStartTime();
            String durationString = OrgDao.formatDuration(activity5,timediff);
            viewHolder1.timeText.setText(durationString);
        }

        Context tripLayoutContext = activityRefLocal.get();
        if (tripLayoutContext != null)
        {
            // Sample trips show an overlay instead of the tag text
            BWTrip trip1 = viewHolder1.trip;
            View sampleDriveLayout = viewHolder1.sampleDriveLayout;
            View tagText = viewHolder1.tagText;
            boolean isDummy = trip1.getIsDummy();
            if (isDummy)
            {
                sampleDriveLayout.setVisibility(View.VISIBLE);
                sampleDriveLayout.bringToFront();
                tagText.setVisibility(View.INVISIBLE);
            }else
            {
                sampleDriveLayout.setVisibility(View.INVISIBLE);
                tagText.setVisibility(View.VISIBLE);
                tagText.bringToFront();
            }

            BaseActivity activty438 = activityRefLocal.get();
            if (activty438 != null)
            {
                TextView tagText438 = viewHolder1.tagText;
                BWTrip owned = viewHolder1.trip;
                String result = owned.getTagDisplayable(activty438);
                tagText438.setText(result);
            }

            // Both labels are raised so they stay above the tag text and the sample overlay that
            // were reordered just above.
            TextView visibleToText438 = viewHolder1.visibleToText;
            visibleToText438.bringToFront();
            TextView onDutyText = viewHolder1.onDutyText;
            onDutyText.bringToFront();

            ArrayList<BWOrganization> organizations = trip1.getOrganizations();
            int organizationCount = organizations.size();
            // With organizations A and B, the label becomes the visible_to text followed by "A |
            // B", and the duty label reads on duty. With none, an ONDUTY category hides both
            // labels, and any other category shows visible_to_me with off duty.
            if (organizationCount != 0) {
                int i = R.string.visible_to;
                Resources resources = tripLayoutContext.getResources();
                String string_visible_to_org = resources.getString(i);
                StringBuilder visibleToTextBuilder = new StringBuilder(string_visible_to_org);
                int counter = 0;

                while(counter < organizations.size()){
                    BWOrganization organization = organizations.get(counter);
                    String orgName = organization.getName();
                    visibleToTextBuilder.append(orgName);
                    // The separator is added between names only, so a single organization gets no
                    // trailing bar.
                    boolean isLast = counter == organizations.size() - 1;
                    if (!isLast) {
                        visibleToTextBuilder.append(" | ");
                    }
                    counter++;
                }
                visibleToText438.setVisibility(View.VISIBLE);
                String stringBuilderResult = visibleToTextBuilder.toString();
                visibleToText438.setText(stringBuilderResult);
                onDutyText.setVisibility(View.VISIBLE);
                String onDutyString = tripLayoutContext.getResources().getString(R.string.on_duty);
                onDutyText.setText(onDutyString);
            } else {
                boolean isOndutyTrip = trip1.getTripCategoryId().equals("ONDUTY");
                if (isOndutyTrip)
                {
                    visibleToText438.setVisibility(View.INVISIBLE);
                    onDutyText.setVisibility(View.INVISIBLE);
                }else{
                    visibleToText438.setVisibility(View.VISIBLE);
                    String visibleToMeString = tripLayoutContext.getResources().getString(R.string.visible_to_me);
                    visibleToText438.setText(visibleToMeString);
                    onDutyText.setVisibility(View.VISIBLE);
                    String offDutyString = tripLayoutContext.getResources().getString(R.string.off_duty);
                    onDutyText.setText(offDutyString);
                }
            }
        }

        if (mapNeedsRefresh)
        {
            BaseActivity mapActivity = activityRefLocal.get();
            if (mapActivity != null)
            {
                // The image is cleared first so a reused card does not show the previous trip's
                // map while this one loads. Only the shared bitmap cache is checked here. A hit
                // goes to onBitmapLoaded and a miss goes to onLoadFailed, and both pass through
                // the loader to TripImageTarget.
                if (!embedEvents)
                {
                    ImageView mapImage = viewHolder1.mapImage;
                    mapImage.setImageBitmap(null);

                    TripImageTarget tripImageTarget = new TripImageTarget(this,trip,viewHolder1,mapImage,mapActivity);
                    Context mapContext = mapActivity.getApplicationContext();
                    BitmapCache cache = BitmapCacheProvider.getInstance(mapContext);
                    BitmapLoader imageLoader = new BitmapLoader(cache,tripImageTarget, mapActivity);
                    String cacheKey = trip.smallMapImageCacheKey();
                    Bitmap bitmap = cache.get(cacheKey);
                    boolean bitmapFound = bitmap != null;
                    if (!bitmapFound)
                    {
                        String errMesg = "Unable to fetch image - not in cache";
                        imageLoader.onLoadFailed(errMesg);
                    }
                    else
                    {
                        Bitmap notNullBitmap = bitmap;
                        imageLoader.onBitmapLoaded(notNullBitmap);
                    }

                }
                else
                {
                    // Embedded maps are laid out by LayoutRunnable on the UI thread. It only runs
                    // if the activity reports it has been created.
                    mapActivity.runOnUiThreadIfCreated(new LayoutRunnable(this,viewHolder1));
                }

            }
        }

        BWTrip eventsTrip = viewHolder1.trip;
        // All five scores are written as plain integers. The main and fourth sub scores follow the
        // session's two eco settings, like the titles set when the card was built.
        if (showScore) {
            TextView score1 = viewHolder1.scoreMainText;
            TextView score2 = viewHolder1.scoreSub1Text;
            TextView score3 = viewHolder1.scoreSub2Text;
            TextView score4 = viewHolder1.scoreSub3Text;
            TextView score5 = viewHolder1.scoreSub4Text;

            int score1Int = BWTrip.getScoreMain(eventsTrip,userSession.isScoreEcoAsPrimary(), userSession.isScoreEcoGHGAsEco());
            String score1IntToString = String.valueOf(score1Int);
            score1.setText(score1IntToString);

            int score2Int = BWTrip.getScoreSub1(eventsTrip);
            String score2IntToString = String.valueOf(score2Int);
            score2.setText(score2IntToString);


            int score3Int = BWTrip.getScoreSub2(eventsTrip);
            String score3IntToString = String.valueOf(score3Int);
            score3.setText(score3IntToString);

            int score4Int = BWTrip.getScoreSub3(eventsTrip);
            String score4IntToString = String.valueOf(score4Int);
            score4.setText(score4IntToString);

            int score5Int = BWTrip.getScoreSub4(eventsTrip,userSession.isScoreEcoAsPrimary(), userSession.isScoreEcoGHGAsEco());
            String score5IntToString = String.valueOf(score5Int);
            score5.setText(score5IntToString);
            // The score request is keyed by the trip id. Its callback gets the trip and the
            // holder, so the result can be matched against the trip the holder shows when it
            // returns.
            if (this.refreshScores) {

                    UUID id = eventsTrip.getId();

                    TripScoreCallback tripScoreCallback = new TripScoreCallback(this,eventsTrip, viewHolder1);

                    TripService tripService = this.tripService;
                    Diag.d("TripService", "refreshTripScore");

                    DriveScoreHandler getTripScoreQueryHandler = new DriveScoreHandler(tripService, id, tripScoreCallback);

                    ActivityManager.GetTripScore(id, getTripScoreQueryHandler);

            }
        }

        boolean showEvents = fetchTelematics;
        // The flag lives on the holder and is cleared here only by loadMapForTrip. Each holder
        // therefore sends one telematics request between resets, whichever trip it is bound to.
        if (showEvents && !viewHolder1.isTelematicsRequested) {
            viewHolder1.isTelematicsRequested = true;

            BWTrip tripHa = viewHolder1.trip;
            UUID tripID = tripHa.getId();
            String tripIDString = tripID.toString();
            EventMarkerCallback eventMarkerCallback = new EventMarkerCallback(this,tripHa,viewHolder1);

            TelematicsEventsQueryHandler telematicsEventsQueryHandler = new TelematicsEventsQueryHandler(eventMarkerCallback);
            ActivityManager.GetTripTelematicsEvents(tripIDString, telematicsEventsQueryHandler);
        }

        BaseActivity activity2 = activityRefLocal.get();
        if (activity2 != null)
        {
            long time = trip.getStartTime();
            TimeZone timeZone = trip.getStartTimeZone();
            // Start and end times are each formatted in their own recorded time zone, so a trip
            // crossing zones shows both local times.
            String startTimeString = DateRangeFormatter.formatDate(activity2,time,timeZone);
            viewHolder1.startTimeText.setText(startTimeString);
            long time2 = trip.getEndTime();
            TimeZone timeZone2 = trip.getEndTimeZone();
            String endTimeString = DateRangeFormatter.formatDate(activity2,time2,timeZone2);
            viewHolder1.endTimeText.setText(endTimeString);

            Resources resource = activity2.getResources();
            String loadingString = resource.getString(R.string.loading);
            BWTrip trip1 = trip;
            // TripRequest bundles the adapter, trip, holder, activity and loading text. Both
            // address updaters and both lookup listeners share it.
            TripRequest params = new TripRequest(this,trip1,viewHolder1,activity2,loadingString);
            String address;
            // Addresses missing on the trip are looked up from its first and last map points
            if ((trip.hasStartAdd()))
            {
                address = trip.getStartAddress();

                BWTrip trip3 = viewHolder1.trip;
                // The label is written only while the holder still shows this exact trip object,
                // by reference and not by id.
                boolean tripEquality3 = trip1 == trip3;
                if (tripEquality3)
                {
                    activity2.runOnUiThreadIfCreated(new TitleUpdater(params, address));
                }
            }else{

                BWTrip trip2 = viewHolder1.trip;
                boolean equalityResult = trip1 == trip2;
                if (equalityResult)
                {
                    activity2.runOnUiThreadIfCreated(new TitleUpdater(params,loadingString));
                }
                // A trip with no points passes null to the lookup, while the label already shows
                // the loading text.
                Point point;
                List<Point> points = trip.getMapPoints();
                int pointsLength = points.size();
                if (pointsLength > 0) {
                    point = points.get(0);
                }
                else {
                    point = null;
                }

                AddressLookup.lookupAddress(activity2,point,new StartAddressListener(params));
            }


            boolean tripHasEndAdd = trip.hasEndAdd();
            if (tripHasEndAdd)
            {
                address = trip.getEndAddress();
                BWTrip tripScoped = viewHolder1.trip;
                boolean isCurrentTrip = tripScoped == trip;
                if (isCurrentTrip)
                {
                    activity2.runOnUiThreadIfCreated(new DescriptionUpdater(params,address));
                }

            } else {
                boolean isCurrentTrip = viewHolder1.trip == trip;
                if (isCurrentTrip) {
                    activity2.runOnUiThreadIfCreated(new DescriptionUpdater(params,loadingString));
                }
                Point point = null;
                List<Point> pointList = trip.getMapPoints();
                int sizeTrip = trip.getMapPoints().size();
                // The index is used only when the list has points. For 40 points it is 39, so the
                // lookup gets the last point.
                int index = sizeTrip - 1;

                boolean isAccessiblePoint = sizeTrip > 0;
                if (isAccessiblePoint) {
                    point = pointList.get(index);
                }
                AddressLookup.lookupAddress(activity2,point,new EndAddressListener(params));
            }


            View tripTagButon = viewHolder1.tagTripButton;
            SigninService session = this.userSession;


            // The config is loaded again on every bind here, rather than taken from the
            // constructor's flags. A null config hides the tag button.
            BWClientConfig clientConfig = session.loadClientConfig();
            boolean showPassenger = false;
            if (clientConfig != null)
            {
                showPassenger = clientConfig.showPassengerButton();
            }

            // The tag button shows only for real trips when the config allows a passenger button.
            // Sample trips never show it.
            if (!trip.getIsDummy() && showPassenger)
            {
                tripTagButon.bringToFront();
                tripTagButon.setVisibility(View.VISIBLE);
            }else
            {
                tripTagButon.setVisibility(View.GONE);
            }

            BaseActivity activity = activityRefLocal.get();
            if (activity != null)
            {
                BWTrip trip5 = viewHolder1.trip;
                ImageView tagButton = viewHolder1.tagTripButton;
                String tripTag = trip5.getTag();

                int tagIcon;
                // DRIVER and every tag not listed fall through to the driver icon.
                switch (tripTag) {
                    case "OTHER":
                        tagIcon = R.drawable.trip_tag_other;
                        break;
                    case "WATER":
                        tagIcon = R.drawable.trip_tag_water;
                        break;
                    case "PUBLIC_TRANSPORT":
                        tagIcon = R.drawable.trip_tag_public_transportation;
                        break;
                    case "PASSENGER":
                        tagIcon = R.drawable.trip_tag_passenger;
                        break;
                    case "DRIVER":
                    default:
                        tagIcon = R.drawable.trip_tag_driver;
                        break;
                }

                Drawable drawable = ContextCompat.getDrawable(activity,tagIcon);
                tagButton.setImageDrawable(drawable);
            }
        }
        return view;
    }

    /**
     * Redraws a static trip map. It clears the map, adds start and end pins at the first and last
     * route points, draws the route in the theme's route colour and moves the camera to the trip's
     * stored bounds. A null map does nothing. A trip without points leaves the map cleared and the
     * camera unmoved.
     */
    public static void fitMapToTrip(TripListAdapter _this, GoogleMap map, int width, int height, int padding, BWTrip trip)
    {
        if (map != null) {
            map.clear();
            List<LatLng> latLngs = MapGeometry.toLatLngs(trip.getMapPoints());

            if (!latLngs.isEmpty())
            {
                LatLng firstLatLng = (LatLng) latLngs.get(0);
                LatLng lastLatLng = (LatLng) latLngs.get(latLngs.size() - 1);
                MarkerOptions startMarkerOptions = new MarkerOptions();
                startMarkerOptions.position(firstLatLng);
                int startMarkerIconResource = R.drawable.origin_pin_icon;
                startMarkerOptions.icon(BitmapDescriptorFactory.fromResource(startMarkerIconResource));
                map.addMarker(startMarkerOptions);

                MarkerOptions endMarkerOptions = new MarkerOptions();
                endMarkerOptions.position(lastLatLng);
                int endMarkerIconResource = R.drawable.destination_pin_icon;
                endMarkerOptions.icon(BitmapDescriptorFactory.fromResource(endMarkerIconResource));
                map.addMarker(endMarkerOptions);

                PolylineOptions stroke = new PolylineOptions();
                stroke.addAll(latLngs);
                // The route width of 7 is in screen pixels and is not scaled by density.
                stroke.width(7.0F);
                ThemeStyler init = _this.themeProvider;
                stroke.color(init.routeColor);
                map.addPolyline(stroke);

                // The camera bounds come from the trip's stored corner fields, not from the drawn
                // points. The variant with explicit width and height can be used before the map
                // view has been laid out.
                Point v16 = new Point(trip.getSouthWestLat(), trip.getSouthWestLng());
                LatLng southWestLatLng = MapGeometry.toLatLng(v16);
                Point v18 = new Point(trip.getNorthEastLat(), trip.getNorthEastLng());
                LatLng northEastLatLng = MapGeometry.toLatLng(v18);
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(southWestLatLng);
                builder.include(northEastLatLng);
                LatLngBounds bounds = builder.build();
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding));
            }
        }
    }

    /**
     * Queues a trip for a map snapshot. The draw task starts unless one is already running or
     * there is no map yet (MapReadyCallback starts it then).
     */
    public final void pushDrawQueue(TripBinding binding) {
        // offer returns false without blocking when 10 bindings are already waiting. That binding
        // is then not queued, and its listener gets nothing from this call.
        pendingLoads.offer(binding);
        // A non-null map is checked first, so an empty map leaves the flag untouched for whoever
        // starts the task later.
        if (map != null && loading.compareAndSet(false, true)) {
            TaskExecutor.execute2(new TripDrawQueueTask(this));
        }
    }

    /**
     * Pairs a trip with the callback that receives its snapshot. The TripBitmapCallback is stored
     * as its TripListener type.
     */
    public final class TripBinding {

        public final BWTrip trip;
        public final TripListener listener;

        public TripBinding(BWTrip trip, TripBitmapCallback callback)
        {
            this.trip = trip;
            listener = callback;
        }
    }

    /**
     * One holder per built card, kept as the view's tag. trip is the trip the card was last bound
     * to, and getView compares it with the incoming trip to decide whether the map must reload.
     */
    public final class TripViewHolder
    {
        public BWTrip trip;

        public int retryCount;
        public int sequence;
        /**
         * loadMapForTrip skips the animation and listener setup while this is null.
         */
        public GoogleMap mapController;

        public RouteAnimation mapRoute;
        public boolean isTelematicsRequested;
        /**
         * These lists only track items. clearOverlays empties the lists but removes nothing from
         * the map itself.
         */
        public final ArrayList<Marker> markers = new ArrayList<>();
        public final ArrayList<Marker> polylines = new ArrayList<>();
        public final ArrayList<Marker> polygons = new ArrayList<>();
        public final ArrayList<Marker> circles = new ArrayList<>();
        public final ArrayList<Marker> groundOverlays = new ArrayList<>();
        public final ArrayList<Polyline> tileOverlays = new ArrayList<>();


        public LinearLayout mainLayout;
        public LinearLayout headerLayout;
        public RelativeLayout mapLayout;
        public RelativeLayout scoreLayout;
        public LinearLayout eventsLayout;

        public LinearLayout footerLayout;
        public ImageView mapImage;
        public LinearLayout mapView;
        public RelativeLayout sampleDriveLayout;
        public TextView distanceText;
        public TextView timeText;
        public TextView monthText;
        public TextView dayText;
        public TextView startTimeText;
        public TextView endTimeText;
        public TextView startAddressText;
        public TextView endAddressText;
        public ImageButton tagTripButton;
        public TextView visibleToText;
        public TextView onDutyText;
        public TextView tagText;
        public ImageButton playButton;

        public ImageButton debugReportButton;

        public Button stopMonitoringButton;

        public TextView scoreMainText;
        public TextView scoreSub1Text;
        public TextView scoreSub2Text;
        public TextView scoreSub3Text;
        public TextView scoreSub4Text;
        public LinearLayout eventAccelLayout;
        public LinearLayout eventBrakeLayout;
        public LinearLayout eventTurnLayout;
        public LinearLayout eventSpeedLayout;
        public LinearLayout eventPhoneLayout;
        public ImageView eventAccelIcon;
        public ImageView eventBrakeIcon;
        public ImageView eventTurnIcon;
        public ImageView eventSpeedIcon;
        public ImageView eventPhoneIcon;
        public TextView eventAccelText;
        public TextView eventBrakeText;
        public TextView eventTurnText;
        public TextView eventSpeedText;
        public TextView eventPhoneText;

        public final void clearOverlays()
        {
            markers.clear();
            polylines.clear();
            polygons.clear();
            circles.clear();
            groundOverlays.clear();
            tileOverlays.clear();
        }
    }

    /**
     * An empty marker interface that serves as the declared type of TripBinding.listener.
     */
    public interface TripListener {
    }
}
