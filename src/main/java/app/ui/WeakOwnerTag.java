/*
 * Holds a weak reference to an owner plus a tag; ClearListRunnable reads ownerRef and does nothing
 * once the owner has been collected.
 */
package app.ui;

import java.lang.ref.WeakReference;

import app.fleet2.TtVehicleRepository;

public final class WeakOwnerTag implements TtVehicleRepository.VehicleListCallback
{

    public final WeakReference ownerRef;

    public final String tag;

    public WeakOwnerTag(WeakReference ownerRef, String tag)
    {
        this.ownerRef = ownerRef;
        this.tag = tag;
    }
}
