package app.util;

import app.ui.ButtonRowFragment;

/**
 * Callback for Fleet config information.
 */

public interface ConfigListener {
    /**
     * Receives the Fleet config once it is available.
     */
    void onConfig(ButtonRowFragment config);
}
