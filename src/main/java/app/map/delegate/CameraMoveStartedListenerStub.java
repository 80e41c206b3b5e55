/*
 * Handles incoming camera-move-started transactions. Code 1 reads a reason int and clears the
 * owning map controller's camera target. Any other code returns false and stays unhandled.
 */
package app.map.delegate;

import android.os.Parcel;

import binder.BaseStub;
import callbacks.OnCameraChangeListener;
import delegates.ParcelUtils;
import mapview.MapController;

public abstract class CameraMoveStartedListenerStub extends BaseStub {
    public CameraMoveStartedListenerStub() {
        super("com.google.android.gms.maps.internal.IOnCameraMoveStartedListener", 3);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            int reason = data.readInt();
            ParcelUtils.enforceNoDataAvail(data);
            // Casting this to OnCameraChangeListener ties the stub to that subclass, so any other
            // concrete subclass fails here with ClassCastException.
            MapController controller = (MapController) ((OnCameraChangeListener) this).owner;
            // only a move with reason 1 clears the camera target
            if (reason == 1) {
                controller.cameraTarget = null;
            }
            reply.writeNoException();
            return true;
        }
        return false;
    }
}
