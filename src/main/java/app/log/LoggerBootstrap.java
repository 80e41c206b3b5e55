/*
 * Static helpers that print diagnostics to standard error: plain messages get an SLF4J: prefix,
 * and failures print the message, a fixed header line and the stack trace.
 */
package app.log;

public final class LoggerBootstrap {
    public static ClassContextSecurityManager securityManager;
    public static boolean probed = false;

    public static final void printMessage(String msg) {
        System.err.println("SLF4J: " + msg);
    }

    public static final void printThrowable(String msg, Throwable t) {
        System.err.println(msg);
        System.err.println("Reported exception:");
        t.printStackTrace();
    }

    public static final class ClassContextSecurityManager extends SecurityManager {
        /**
         * Made public so outside code can read the current stack of classes.
         */
        @Override
        public final Class<?>[] getClassContext() {
            return super.getClassContext();
        }
    }
}
