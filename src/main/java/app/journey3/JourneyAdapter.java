/*
 * Shows a list of journeys, each row with a title, distance, duration, a nested list of stops, a
 * map snapshot and a navigate button that opens a directions link. Binding a row puts its journey
 * into that row's RouteViewModel, whose stops and routePoints LiveData fire observers that fill
 * the stop list, reveal distance and duration, and call loadRouteImage. A snapshot is requested
 * only when both lists are present and the shared static image size is known; a one-shot layout
 * listener measures that size. Snapshot callbacks compare journey ids so a recycled row drops a
 * stale image.
 */
package app.journey3;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.hach.fleet.R;

import app.callbacks.IntentNavigator;
import app.callbacks.MapActivity;
import app.fleet2.UnitFormatter;
import app.journey.JourneyManager;
import app.journey2.FenceStep;
import app.journey2.Journey;

import app.fleet2.OrgDao;

import app.snapshot.SnapshotRequest;
import app.snapshot.RouteSnapshotRequest;
import app.snapshot.PointSnapshotRequest;

import app.util.TypefaceCache;

import viewmodel.RouteViewModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public final class JourneyAdapter extends ListAdapter {

    /**
     * Rows match by journey id and contents by Journey.hasSameData, so an edited journey that
     * keeps its id is rebound in place instead of being removed and reinserted.
     */
    public static final DiffUtil.ItemCallback diffCallback = new DiffUtil.ItemCallback() {
        @Override
        public boolean areContentsTheSame(Object obj, Object obj2) {
            return ((Journey) obj).hasSameData((Journey) obj2);
        }

        @Override
        public boolean areItemsTheSame(Object obj, Object obj2) {
            return ((Journey) obj).id.equals(((Journey) obj2).id);
        }
    };
    /**
     * Snapshot size in pixels, shared by every row; it stays zero until an ImageLayoutListener
     * measures an image view, and loadRouteImage refuses to run while either value is zero.
     */
    public static int imageHeight;
    public static int imageWidth;

    /**
     * Holds one row's views plus the latest stops and route points from its RouteViewModel;
     * journey is set in onBindViewHolder and read by the snapshot callbacks to reject results
     * meant for a previous journey.
     */
    public static final class JourneyViewHolder extends RecyclerView.ViewHolder {
        public Journey journey;
        public final TextView distanceView;
        public final TextView durationView;
        public final ImageView imageView;
        /**
         * Null after each rebind until the routePoints observer delivers; loadRouteImage waits on
         * both this and stops.
         */
        public List<FenceStep> routePoints;
        public final RouteViewModel routeViewModel;
        public List<FenceStep> stops;
        public final RecyclerView stopsRecycler;
        public final TextView titleView;

        public JourneyViewHolder(View view) {
            super(view);
            Context context = view.getContext();
            this.titleView = (TextView) view.findViewById(R.id.text_view_title);
            this.titleView.setVisibility(4);
            this.distanceView = (TextView) view.findViewById(R.id.text_view_distance);
            this.durationView = (TextView) view.findViewById(R.id.text_view_duration);
            this.imageView = (ImageView) view.findViewById(R.id.image_view);
            ((ImageButton) view.findViewById(R.id.image_button_navigate)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Uri uri;
                    Context context = view.getContext();
                    List<FenceStep> list = JourneyViewHolder.this.stops;
                    JourneyManager manager = JourneyManager.instance;
                    if (list == null || list.size() < 1) {
                        uri = null;
                    } else {
                        // Google Maps directions: first stop is the origin, last the destination, the rest waypoints
                        int size = list.size();
                        String str = ((FenceStep) list.get(0)).address;
                        String str2 = ((FenceStep) list.get(size - 1)).address;
                        StringBuilder stringBuilder = new StringBuilder();
                        // Example: stops A, B, C, D run the loop for i2 = 1 and 2 and give "B|C",
                        // with no pipe after index size - 2; with one or two stops the loop does
                        // not run.
                        for (int i2 = 1; i2 < list.size() - 1; i2++) {
                            stringBuilder.append(((FenceStep) list.get(i2)).address);
                            if (i2 != list.size() - 2) {
                                stringBuilder.append("|");
                            }
                        }
                        StringBuilder stringBuilder2 = new StringBuilder("https://www.google.com/maps/dir/?api=1");
                        // URLEncoder also encodes the pipe separators and spaces in the addresses.
                        try {
                            // With a single stop there is no origin and that stop is the
                            // destination; waypoints are added only from three stops up.
                            if (size > 1) {
                                stringBuilder2.append("&origin=");
                                stringBuilder2.append(URLEncoder.encode(str, "UTF-8"));
                            }
                            stringBuilder2.append("&destination=");
                            stringBuilder2.append(URLEncoder.encode(str2, "UTF-8"));
                            if (size > 2) {
                                stringBuilder2.append("&waypoints=");
                                stringBuilder2.append(URLEncoder.encode(stringBuilder.toString(), "UTF-8"));
                            }
                        } catch (UnsupportedEncodingException e) {
                        }
                        uri = Uri.parse(stringBuilder2.toString());
                    }
                    if (uri != null) {
                        IntentNavigator.openUri(context, uri);
                        return;
                    }
                    android.widget.Toast.makeText(context, R.string.no_route, android.widget.Toast.LENGTH_SHORT).show();
                }
            });
            // Only holders created while the shared size is still zero register a listener; once
            // it is measured, later holders use the stored values.
            if (imageHeight <= 0 || imageWidth <= 0) {
                this.imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ImageLayoutListener());
            }
            Typeface typeface = TypefaceCache.getTypeface(view.getContext(), "fonts/Lato-Regular.ttf");
            this.titleView.setTypeface(typeface);
            this.titleView.setVisibility(4);
            this.distanceView.setTypeface(typeface);
            this.distanceView.setVisibility(4);
            this.durationView.setTypeface(typeface);
            this.durationView.setVisibility(4);
            this.stopsRecycler = (RecyclerView) view.findViewById(R.id.recycler_view);
            // The 1 is LinearLayoutManager.VERTICAL, not reversed.
            this.stopsRecycler.setLayoutManager(new LinearLayoutManager(context, 1, false));
            this.stopsRecycler.setAdapter(new StopAdapter());
            this.stopsRecycler.setHasFixedSize(false);
            FragmentActivity activity = (FragmentActivity) context;
            // The ViewModel is scoped to the activity and keyed by the item view's hash code, so a
            // row view keeps the same instance across rebinds, and the observers below follow the
            // activity's lifecycle, not the row's.
            this.routeViewModel = (RouteViewModel) new ViewModelProvider(activity).get(String.valueOf(view.hashCode()), RouteViewModel.class);
            this.routeViewModel.stops.observe(activity, new StopsObserver());
            this.routeViewModel.routePoints.observe(activity, new Observer() {

                @Override
                public void onChanged(Object obj) {
                    JourneyViewHolder.this.routePoints = (List) obj;
                    loadRouteImage(JourneyViewHolder.this);
                }
            });
        }

        /**
         * Requests a map snapshot only when stops, routePoints and the shared size are all set and
         * the context is a MapActivity; otherwise it returns silently. The current image is
         * cleared first so a recycled row never shows the previous journey's map while loading.
         * One stop asks for a point snapshot, two or more for a route snapshot, and zero stops
         * request nothing.
         */
        public static void loadRouteImage(JourneyViewHolder journeyViewHolder) {
            if (journeyViewHolder.stops == null || journeyViewHolder.routePoints == null || JourneyAdapter.imageHeight == 0 || JourneyAdapter.imageWidth == 0) return;

            FragmentActivity activity = (FragmentActivity) journeyViewHolder.itemView.getContext();
            if (!(activity instanceof MapActivity)) return;
            MapActivity mapActivity = (MapActivity) activity;

            journeyViewHolder.imageView.setImageBitmap(null);
            // Captured now so the callback can check, when the bitmap arrives, that the holder
            // still shows this journey.
            String id = journeyViewHolder.journey.id;
            SnapshotRequest urls = null;

            if (journeyViewHolder.stops.size() == 1) {
                FenceStep stop = journeyViewHolder.stops.get(0);

                // A zero latitude or longitude counts as missing; urls then stays null and
                // loadIcon is called with null.
                if (stop.latitude != 0 && stop.longitude != 0 && JourneyAdapter.imageWidth != 0 && JourneyAdapter.imageHeight != 0) {
                    urls = new PointSnapshotRequest(stop.latitude, stop.longitude, stop.pointType, stop.order, JourneyAdapter.imageWidth, JourneyAdapter.imageHeight, new SingleImageCallback(journeyViewHolder, id));
                }
                mapActivity.loadIcon(urls);
            } else if (journeyViewHolder.stops.size() > 1) {
                int i = JourneyAdapter.imageWidth;
                int i2 = JourneyAdapter.imageHeight;
                List<FenceStep> list = journeyViewHolder.stops;
                List<FenceStep> list2 = journeyViewHolder.routePoints;
                RouteImageCallback callback = new RouteImageCallback(journeyViewHolder, id);
                // An empty routePoints list also leaves urls null.
                if (!list.isEmpty() && !list2.isEmpty())
                    urls = new RouteSnapshotRequest(id, i, i2, list, list2, callback);

                mapActivity.loadIcon(urls);
            }
        }

        /**
         * Stores the delivered stops and hands them to the nested StopAdapter, shows distance and
         * duration only for more than one stop, then retries the snapshot; with no adapter
         * attached nothing is stored.
         */
        public class StopsObserver implements Observer {
            @Override
            public void onChanged(Object o) {
                List<FenceStep> stopSteps = ((List<FenceStep>) o);

                StopAdapter stopAdapter = (StopAdapter) stopsRecycler.getAdapter();
                if (stopAdapter != null) {
                    stopAdapter.submitList(stopSteps);
                    stops = stopSteps;
                    if (stops.size() > 1) {
                        distanceView.setVisibility(View.VISIBLE);
                        durationView.setVisibility(View.VISIBLE);
                    }
                    JourneyViewHolder.loadRouteImage(JourneyViewHolder.this);
                }
            }
        }

        /**
         * Removes itself on the first layout pass, so each listener records the size once, then
         * retries the snapshot for its own holder only.
         */
        public class ImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
            @Override
            public void onGlobalLayout() {
                // Layout obtained - Load Icon.
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                imageWidth = imageView.getWidth();
                imageHeight = imageView.getHeight();
                JourneyViewHolder.loadRouteImage(JourneyViewHolder.this);
            }
        }
    }

    public JourneyAdapter() {
        super(diffCallback);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        JourneyViewHolder journeyViewHolder = (JourneyViewHolder) viewHolder;
        Journey item = (Journey) getItem(i);
        // Rebinds only for a fresh holder, changed journey data or a row with no image yet;
        // otherwise the shown snapshot is kept. Clearing stops and routePoints makes
        // loadRouteImage wait for values that arrive after the new journey is set in the model.
        if (journeyViewHolder.journey == null || !item.hasSameData(journeyViewHolder.journey) || journeyViewHolder.imageView.getDrawable() == null) {
            journeyViewHolder.journey = item;
            Context context = journeyViewHolder.itemView.getContext();
            journeyViewHolder.routePoints = null;
            journeyViewHolder.stops = null;
            RouteViewModel routeViewModel = journeyViewHolder.routeViewModel;
            Journey journey = journeyViewHolder.journey;
            routeViewModel.journey.setValue(journey);
            journeyViewHolder.titleView.setText(journeyViewHolder.journey.name);
            journeyViewHolder.distanceView.setText(UnitFormatter.formatDistance(context, journeyViewHolder.journey.distance));
            // Stays hidden until StopsObserver sees more than one stop.
            journeyViewHolder.distanceView.setVisibility(4);
            journeyViewHolder.durationView.setText(OrgDao.formatDuration(context, journeyViewHolder.journey.duration));
            journeyViewHolder.durationView.setVisibility(4);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent drops the root's XML layout params, so the next line sets
        // full width (-1) and wrap-content height (-2).
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_journey, null);
        inflate.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        return new JourneyViewHolder(inflate);
    }
}
