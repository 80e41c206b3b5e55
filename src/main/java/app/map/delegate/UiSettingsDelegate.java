/*
 * Declares three boolean map UI toggles: compass, rotate gestures and zoom controls.
 */
package app.map.delegate;

import android.os.IInterface;

public interface UiSettingsDelegate extends IInterface {
    void setCompassEnabled(boolean enabled);

    void setRotateGesturesEnabled(boolean enabled);

    void setZoomControlsEnabled(boolean enabled);
}
