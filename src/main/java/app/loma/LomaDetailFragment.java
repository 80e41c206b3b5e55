/*
 * Fills a three-line card for one location event taken from the fragment arguments: the state with
 * local time and UTC offset, then the coordinates followed by the first part of the address, then
 * a formatted distance. When the location has no address, one is looked up asynchronously and
 * appended on the UI thread. A tap passes the location to the host context, but only if onAttach
 * found that it implements LomaClickListener.
 */
package app.loma;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.hach.fleet.R;
import com.mivaren.context.Location;
import com.mivaren.context.Point;

import app.fleet2.AddressLookup;
import app.fleet2.ServiceFactory;
import app.fleet2.UnitFormatter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.ui.BaseFragment;

import app.util.TypefaceCache;

public class LomaDetailFragment extends BaseFragment {

    /**
     * One formatter shared by all instances; setupView sets its time zone before each use, so the
     * text follows the zone of the current location.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE M/dd hh:mm a", Locale.US);
    public LomaClickListener clickListener = null;

    @Override // app.ui.BaseFragment
    public final int getLayoutId() {
        return R.layout.fragment_loma;
    }

    @Override // app.ui.BaseFragment
    public final void setupView(ServiceFactory serviceFactory, View view) {
        UnitFormatter unitFormatter = (UnitFormatter) serviceFactory.getService(10);
        final Location location = ((LocationParcel) getArguments().getParcelable("keyLocationEvent")).value;
        Typeface typeface = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");
        TextView firstLine = (TextView) view.findViewById(R.id.loma_first_line);
        firstLine.setTypeface(typeface);
        String rawState = location.StateStr();
        // Capitalizes only the first letter, so a value like ABC becomes Abc; an empty state
        // string would throw at substring(0, 1).
        String state = rawState.substring(0, 1).toUpperCase() + rawState.substring(1).toLowerCase();
        Calendar calendar = Calendar.getInstance(location.tz);
        calendar.setTimeInMillis(location.ts);
        SimpleDateFormat simpleDateFormat = DATE_FORMAT;
        simpleDateFormat.setTimeZone(location.tz);
        // getOffset at the event time includes daylight saving. Example: -25200000 ms gives -25200
        // s, so the sign is minus, then 420 min, which is 7 h 0 min and prints as UTC-07:00. For
        // 19800000 ms the result is UTC+05:30. The sign is split off first so that division and
        // modulo work on a non-negative value.
        int offsetSeconds = location.tz.getOffset(location.ts) / 1000;
        boolean isPositive = offsetSeconds >= 0;
        if (!isPositive) {
            offsetSeconds = -offsetSeconds;
        }
        int offsetMinutes = offsetSeconds / 60;
        int hours = offsetMinutes / 60;
        int minutes = offsetMinutes % 60;
        StringBuilder formatBuilder = new StringBuilder("UTC");
        formatBuilder.append(isPositive ? "+" : "-");
        formatBuilder.append("%02d:%02d");
        String utcOffset = String.format(formatBuilder.toString(), Integer.valueOf(hours), Integer.valueOf(minutes));
        StringBuilder timeBuilder = new StringBuilder();
        timeBuilder.append(simpleDateFormat.format(calendar.getTime()));
        timeBuilder.append(" - ");
        timeBuilder.append(utcOffset);
        firstLine.setText(state + " - " + timeBuilder.toString());
        final TextView secondLine = (TextView) view.findViewById(R.id.loma_second_line);
        secondLine.setTypeface(typeface);
        // Coordinates are shown to four decimals, for example (45.1234|-122.5000) - , and the
        // address is appended after the dash.
        secondLine.setText("(" + new DecimalFormat("0.0000").format(location.lat) + "|" + new DecimalFormat("0.0000").format(location.lng) + ") - ");
        String address = location.address;
        if (address == null) {
            // Only the text before the first comma is appended. The append is posted with
            // runOnUiThread because views may only be changed on the UI thread. On failure nothing
            // is appended and the line keeps ending in " - ".
            AddressLookup.AddressResultListener addressResultListener = new AddressLookup.AddressResultListener() { // from class: app.loma.LomaDetailFragment.1
                @Override // app.fleet2.AddressLookup.AddressResultListener
                public final void onResult(final String result) {
                    LomaDetailFragment.this.runOnUiThread(new Runnable() { // from class: app.loma.LomaDetailFragment.1.1
                        @Override // java.lang.Runnable
                        public final void run() {
                            secondLine.append(result.split(",")[0]);
                        }
                    });
                }

                @Override // app.fleet2.AddressLookup.AddressResultListener
                public final void onFailure() {
                }
            };
            AddressLookup.lookupAddress(getActivity(), new Point(location.lat, location.lng), addressResultListener);
        } else {
            secondLine.append(address.split(",")[0]);
        }
        // Bundle.getDouble returns 0.0 when the key is absent, so a missing distance shows as
        // zero.
        double distance = getArguments().getDouble("keyDist");
        TextView thirdLine = (TextView) view.findViewById(R.id.loma_third_line);
        thirdLine.setTypeface(typeface);
        thirdLine.setText(UnitFormatter.formatDistance(getContext(), distance));
        view.setOnClickListener(new View.OnClickListener() { // from class: app.loma.LomaDetailFragment.2
            @Override // android.view.View.OnClickListener
            public final void onClick(View view2) {
                // Without a listener from onAttach the tap does nothing.
                if (LomaDetailFragment.this.clickListener != null) {
                    LomaDetailFragment.this.clickListener.onLocationClicked(location);
                }
            }
        });
    }

    @Override // androidx.fragment.app.Fragment
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface leaves the listener null rather than
            // failing the attach.
            this.clickListener = (LomaClickListener) context;
        } catch (ClassCastException unused) {
            this.clickListener = null;
        }
    }
}
