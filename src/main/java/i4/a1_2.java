/*
 * Keeps one record per connection key in d and guards it by locking on d. c adds a service
 * connection to the record for its key. For a new key it creates the record and calls the record's
 * a(executor, s). It returns the record's c flag as read under the lock.
 */
package i4;

import android.content.Context;
import android.os.Looper;

import java.util.HashMap;
import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

public final class a1_2 extends h_2 {
    @GuardedBy("connectionStatus")
    public final HashMap d = new HashMap<>();
    public final Context e;
    public volatile t4.c_2 f;
    public final l4.a_2 g;
    public final long h;
    public final long i;

    public a1_2(Context context, Looper looper) {
        z0_2 callback = new z0_2(this);
        e = context.getApplicationContext();
        f = new t4.c_2(looper, callback);
        g = l4.a_2.a();
        h = 5000L;
        i = 300000L;
    }

    @Override
    public final boolean c(w0 connection, p0_2 serviceConnection, String s, Executor executor) {
        boolean connected;
        synchronized (d) {
            y0_2 connRec = (y0_2) d.get(connection);
            if (connRec == null) {
                // first connection
                connRec = new y0_2(this, connection);
                connRec.a.put(serviceConnection, serviceConnection);
                connRec.a(executor, s);
                d.put(connection, connRec);
            } else {
                // For a key that is already known, pending message 0 for that key is removed from
                // f first.
                f.removeMessages(0, connection);
                // A given service connection may be added to a key only once.
                if (connRec.a.containsKey(serviceConnection)) {
                    throw new IllegalStateException("Trying to bind a GmsServiceConnection that was already connected before.  config="
                            .concat(connection.toString()));
                }
                connRec.a.put(serviceConnection, serviceConnection);
                int state = connRec.b;
                // In state 1 the record's stored f and d go to the new connection at once; state 2
                // calls a(executor, s) again; any other state only records the connection.
                if (state != 1) {
                    if (state == 2) {
                        connRec.a(executor, s);
                    }
                } else {
                    serviceConnection.onServiceConnected(connRec.f, connRec.d);
                }
            }
            connected = connRec.c;
        }
        return connected;
    }
}
