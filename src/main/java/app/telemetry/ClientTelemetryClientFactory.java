/*
 * Builds a ClientTelemetryServiceConnection for the telemetry API, passing the context, looper,
 * settings and callbacks straight through. The options are cast to r, so options of any other type
 * throw.
 */
package app.telemetry;

import android.content.Context;
import android.os.Looper;

import h4.j_2;

import i4.r;

public final class ClientTelemetryClientFactory extends com.google.android.gms.common.api.a_2.a_3 {

    @Override
    public final com.google.android.gms.common.api.a_2.e_2 b(Context context, Looper looper, i4.d clientSettings, com.google.android.gms.common.api.a_2.c_2 options, h4.c_2 callbacks, j_2 listener) {
        r telemetryOptions = (r) options;
        return new ClientTelemetryServiceConnection(context, looper, clientSettings, telemetryOptions, callbacks, listener);
    }

}
