/*
 * A Runnable that NativeMotionManager posts to the main looper so that LiveData observation
 * changes happen on that thread. Mode 0 stops observing recognitions, and any other mode starts
 * it.
 */
package com.mivaren.motion;

public final /* synthetic */ class ManagerAction implements Runnable {
    public final /* synthetic */ NativeMotionManager manager;

    public final /* synthetic */ int mode;

    public /* synthetic */ ManagerAction(NativeMotionManager manager, int mode) {
        this.mode = mode;
        this.manager = manager;
    }

    @Override
    public final void run() {
        int i = this.mode;
        NativeMotionManager manager = this.manager;
        // In the manager, RegisterListener posts only mode 1; removal on unregister uses a
        // separate lambda instead.
        switch (i) {
            case 0:
                NativeMotionManager.stopObservingRecognitions(manager);
                return;
            default:
                NativeMotionManager.observeRecognitions(manager);
                return;
        }
    }
}
