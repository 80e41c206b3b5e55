/*
 * Shared logger instance whose a() does nothing and whose name is NOP.
 */
package app.log;

public final class NopLogger extends NopLoggerBase {
    public static final NopLogger INSTANCE = new NopLogger();

    @Override
    public final void a() {
    }

    @Override
    public final String getName() {
        return "NOP";
    }
}
