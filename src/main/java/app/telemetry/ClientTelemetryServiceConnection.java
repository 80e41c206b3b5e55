/*
 * Binds to the Play services client telemetry service. It supplies the service's interface
 * descriptor and start action, and wraps the returned binder in a ClientTelemetryServiceStub. The
 * options' b value is sent in the connection bundle under "api".
 */
package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import h4.j_2;

import i4.g_2;
import i4.r;

import r4.f_2;

public final class ClientTelemetryServiceConnection extends g_2 {

    public final r options;

    public ClientTelemetryServiceConnection(Context context, Looper looper, i4.d clientSettings, r options, h4.c_2 callbacks, j_2 listener) {
        super(context, looper, 270, clientSettings, callbacks, listener);
        this.options = options;
    }

    @Override
    public final f4.c_2[] r() {
        return f_2.b;
    }

    @Override
    public final Bundle t() {
        r options = this.options;
        Bundle bundle = new Bundle();
        String str = options.b;
        // A null value leaves the key out, so the bundle is empty.
        if (str != null) {
            bundle.putString("api", str);
        }
        return bundle;
    }

    @Override
    public final int k() {
        return 203400000;
    }

    @Override
    public final IInterface p(IBinder iBinder) {
        // With no binder there is no interface to wrap.
        if (iBinder == null) {
            return null;
        }
        // queryLocalInterface gives back the local object when the service runs in the same
        // process. An existing stub is reused; otherwise a new stub wraps the remote binder.
        IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        return iInterface instanceof ClientTelemetryServiceStub ? (ClientTelemetryServiceStub) iInterface : new ClientTelemetryServiceStub(iBinder);
    }

    @Override
    public final String w() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String x() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean y() {
        return true;
    }

}
