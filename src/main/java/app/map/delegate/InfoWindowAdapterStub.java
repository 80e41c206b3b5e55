/*
 * Answers the two info-window transactions for map markers over Binder. Code 1 always replies with
 * a wrapped null view. Code 2 reads the marker's tag and, only when it is a TelematicsEvent,
 * inflates a view showing the event's localized name, optional label, formatted date, speeding
 * details and a severity bar; for any other tag the reply is again a wrapped null. Any other code
 * returns false.
 */
package app.map.delegate;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.hach.fleet.R;
import com.mivaren.context.TelematicsEvent;

import binder.BaseStub;
import callbacks.InfoWindowAdapter;
import common.Preconditions;
import delegates.MarkerDelegate;
import delegates.MarkerDelegateStub;
import delegates.ParcelUtils;
import dynamic.ObjectWrapper;

import app.fleet2.UnitFormatter;

import java.util.Calendar;
import java.util.TimeZone;

import app.ui.ActivityHolder;

import utils.DateFormatter;
import app.util.TypefaceCache;

public abstract class InfoWindowAdapterStub extends BaseStub {
    public InfoWindowAdapterStub() {
        super("com.google.android.gms.maps.internal.IInfoWindowAdapter", 3);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Stays null unless code 2 finds an event, so every handled path ends by writing a
        // wrapper, possibly of null.
        View view = null;
        if (code != 1) {
            if (code != 2) {
                return false;
            }
            MarkerDelegate marker = MarkerDelegateStub.asInterface(data.readStrongBinder());
            ParcelUtils.enforceNoDataAvail(data);
            InfoWindowAdapter adapter = (InfoWindowAdapter) this;
            // A null marker is rejected here, before its tag is read.
            Preconditions.checkNotNull(marker);
            ActivityHolder holder = (ActivityHolder) adapter.owner;
            TelematicsEvent event = null;
            try {
                Object tag;
                try {
                    tag = ObjectWrapper.unwrap(marker.getTag());
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
                // A null tag casts without error, leaving event null and the reply view null too.
                event = (TelematicsEvent) tag;
            } catch (ClassCastException e) {
                // markers whose tag is not an event get no contents
            }
            if (event != null) {
                FragmentActivity activity = holder.activity;
                Resources resources = activity.getResources();
                // The bold face goes to the title and the regular face to the date and details.
                Typeface typeface = TypefaceCache.get(activity, "fonts/Lato-Bold.ttf");
                Typeface typeface1 = TypefaceCache.get(activity, "fonts/Lato-Regular.ttf");
                // Inflated with no parent view, so the layout stands alone for wrapping into the
                // reply.
                view = activity.getLayoutInflater().inflate(R.layout.event_marker_info, null);
                TextView titleView = (TextView) view.findViewById(R.id.tv_title);
                TextView dateView = (TextView) view.findViewById(R.id.tv_date);
                TextView detailsView = (TextView) view.findViewById(R.id.tv_details);
                titleView.setTypeface(typeface);
                dateView.setTypeface(typeface1);
                detailsView.setTypeface(typeface1);
                // Name stays empty for event types without a case, so with a label "X" the title
                // then becomes " (X)".
                String name = "";
                String details;
                switch (event.Type()) {
                    case ACCEL:
                        name = resources.getString(R.string.Acceleration);
                        details = "";
                        break;
                    case BRAKE:
                        name = resources.getString(R.string.Brake);
                        details = "";
                        break;
                    case LEFT:
                        name = resources.getString(R.string.Turn_left);
                        details = "";
                        break;
                    case RIGHT:
                        name = resources.getString(R.string.Turn_right);
                        details = "";
                        break;
                    case SPEED:
                        {
                            name = resources.getString(R.string.Speeding);
                            String speed = UnitFormatter.formatSpeed(activity, event.Speed());
                            String speedLimit = UnitFormatter.formatSpeed(activity, event.SpeedLimit());
                            // Duration is in milliseconds and picks one of three texts: 45000
                            // gives 45 seconds (seconds form), 120000 gives 2 minutes with
                            // remainder 0 (minutes form), 125000 gives 2 minutes and 5 seconds
                            // (minutes-and-seconds form).
                            long seconds = event.Duration() / 1000L;
                            long remainder = seconds % 60L;
                            long minutes = seconds / 60L;
                            String durationText;
                            if (seconds < 60L) {
                                durationText = resources.getString(R.string.Speeding_details_sec, Long.valueOf(remainder));
                            } else if (remainder == 0L) {
                                durationText = resources.getString(R.string.Speeding_details_min, Long.valueOf(minutes));
                            } else {
                                durationText = resources.getString(R.string.Speeding_details_min_sec, Long.valueOf(minutes),
                                        Long.valueOf(remainder));
                            }
                            details = androidx.activity.e_2.f(new StringBuilder()
                                    .append(resources.getString(R.string.Speeding_details, speed, speedLimit)).append(" ("),
                                    durationText, ")");
                            break;
                        }
                    case PHONE:
                        name = resources.getString(R.string.Phone_movement);
                        details = "";
                        break;
                    default:
                        details = "";
                        break;
                }
                String label = event.Label();
                // The label is appended only when it is non-empty and differs from the name: name
                // "Brake" with label "Hard" gives "Brake (Hard)", while label "Brake" gives just
                // "Brake".
                String title = !label.isEmpty() && !name.equals(label) ? name + " (" + label + ")" : name;
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(event.Time());
                TimeZone zone = event.TimeZone();
                instance.setTimeZone(zone == null ? TimeZone.getDefault() : zone);
                long time = event.Time();
                TimeZone defaultZone = TimeZone.getDefault();
                int progress = 0;
                // The shown date is formatted from the event time in the device's default time
                // zone.
                String dateText = DateFormatter.format(activity, time, defaultZone, false);
                titleView.setText(title);
                dateView.setText(dateText);
                detailsView.setText(details);
                // 8 and 0 are View.GONE and View.VISIBLE, so the details line is hidden when
                // empty, which every branch except speeding sets.
                detailsView.setVisibility(details.isEmpty() ? 8 : 0);
                ProgressBar bar = (ProgressBar) view.findViewById(R.id.pb_severity);
                // severity scaled to a 0..98 progress, the secondary progress marks 2 points above it
                int severity = (int) ((event.Severity() - 1.5) / 3.2 * 100.0);
                if (severity >= 0) {
                    progress = 98;
                    if (severity <= 98) {
                        progress = severity;
                    }
                }
                bar.setProgress(progress);
                progress += 2;
                bar.setSecondaryProgress(progress);
            }
            // The wrapper follows the no-exception header, the same reply layout that code 1 uses.
            ObjectWrapper wrapper = new ObjectWrapper<>(view);
            reply.writeNoException();
            ParcelUtils.writeStrongInterface(reply, wrapper);
        } else {
            // Code 1 still consumes and checks the marker so the data parcel is fully read, then
            // ignores it.
            MarkerDelegate marker = MarkerDelegateStub.asInterface(data.readStrongBinder());
            ParcelUtils.enforceNoDataAvail(data);
            Preconditions.checkNotNull(marker);
            ObjectWrapper wrapper = new ObjectWrapper<>(null);
            reply.writeNoException();
            ParcelUtils.writeStrongInterface(reply, wrapper);
        }
        return true;
    }
}
