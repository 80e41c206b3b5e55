/*
 * Factory that hands out one DelegatingLogger per name, all sharing one event queue. The
 * postInitialization flag is copied when a logger is created, so changing it later leaves existing
 * loggers as they were.
 */
package app.log;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

import vb.ILoggerFactory;

public final class DelegatingLoggerFactory implements ILoggerFactory {
    public boolean postInitialization = false;
    public final HashMap loggers = new HashMap();
    public final LinkedBlockingQueue<wb.d> eventQueue = new LinkedBlockingQueue<>();

    @Override
    public final synchronized vb.a_2 b(String name) {
        DelegatingLogger delegatingLogger = (DelegatingLogger) loggers.get(name);

        if (delegatingLogger != null) {
            return delegatingLogger;
        }
        DelegatingLogger log = new DelegatingLogger(name, eventQueue, postInitialization);
        loggers.put(name, log);
        return log;
    }
}
