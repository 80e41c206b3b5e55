/*
 * Runnable that stops the application's engine with restart on and force off, passing no
 * completion listener.
 */
package app.callbacks2;

import com.talvolia.common.BWApplication;

public final class DeferredEngineStop implements Runnable
    {
        public final BWApplication application;
        public final boolean restart;
        public final boolean force;

        public DeferredEngineStop(BWApplication application) {
            this.application = application;
            this.restart = true;
            this.force = false;
        }

        @Override
        public final void run() {
            application.stopEngine(restart, force, null);
            // Clears the application's reference to this pending stop, but only after stopEngine
            // has been called.
            application.deferredStopTask = null;
        }
    }
