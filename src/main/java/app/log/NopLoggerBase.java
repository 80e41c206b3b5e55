/*
 * Base for NOP loggers; toString gives, for example, app.log.NopLogger(NOP).
 */
package app.log;

import java.io.Serializable;

public abstract class NopLoggerBase implements vb.a_2, Serializable {
    @Override
    public final String toString() {
        return getClass().getName() + "(NOP)";
    }
}
