/*
 * Sends client telemetry through the Play services API named "ClientTelemetry.API", whose
 * connections come from ClientTelemetryClientFactory. sendTelemetry wraps the request in TaskCall
 * 4 and passes the built call to f with 2, returning the resulting x_2.
 */
package app.telemetry;

import android.content.Context;

import app.tasks2.TaskCall;

import g5.x_2;

import h4.p_2;

import i4.q_2;
import i4.r;

import r4.f_2;

public final class ClientTelemetryClient extends com.google.android.gms.common.api.b_2 {

    /**
     * Pairs the API name with the factory that builds each service connection.
     */
    public static final com.google.android.gms.common.api.a_2 clientTelemetryApi =
        new com.google.android.gms.common.api.a_2(
            "ClientTelemetry.API",
            new ClientTelemetryClientFactory(),
            new com.google.android.gms.common.api.a_2.f_2());

    public ClientTelemetryClient(Context context) {
        super(context, clientTelemetryApi, r.c, com.google.android.gms.common.api.b_2.a_2.b);
    }

    public final x_2 sendTelemetry(q_2 request) {
        p_2.a_2 builder = new p_2.a_2();
        builder.c = new f4.c_2[]{f_2.a};
        builder.b = false;
        builder.a = new TaskCall(4, request);
        return f(2, builder.a());
    }

}
