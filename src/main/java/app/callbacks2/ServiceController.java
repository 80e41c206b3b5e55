/*
 * Contract for components started with a Context and stopped without one.
 */
package app.callbacks2;

import android.content.Context;

public interface ServiceController {
    void start(Context context);

    void stop();
}
