/*
 * Client-side proxy for UI settings. Each setter writes its boolean as int 1 or 0 into the request
 * from u0 and passes it to the inherited v0 under its own code: 3 for the compass, 8 for rotate
 * gestures and 4 for zoom controls. Nothing is read back.
 */
package app.map.delegate;

import android.os.IBinder;
import android.os.Parcel;

public final class UiSettingsProxy extends r4.a_2 implements UiSettingsDelegate {
    public UiSettingsProxy(IBinder binder) {
        super(binder, "com.google.android.gms.maps.internal.IUiSettingsDelegate", 3);
    }

    @Override
    public final void setCompassEnabled(boolean enabled) {
        Parcel data = u0();
        int parcelFlag = v4.e_2.a;
        data.writeInt(enabled ? 1 : 0);
        v0(data, 3);
    }

    @Override
    public final void setRotateGesturesEnabled(boolean enabled) {
        Parcel data = u0();
        int parcelFlag = v4.e_2.a;
        data.writeInt(enabled ? 1 : 0);
        v0(data, 8);
    }

    @Override
    public final void setZoomControlsEnabled(boolean enabled) {
        Parcel data = u0();
        int parcelFlag = v4.e_2.a;
        data.writeInt(enabled ? 1 : 0);
        v0(data, 4);
    }
}
