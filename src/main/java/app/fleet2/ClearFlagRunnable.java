/*
 * Disconnects the owning ChatService with false, then clears its pendingRunnable field so the
 * service no longer holds this task.
 */
package app.fleet2;

public final class ClearFlagRunnable implements Runnable {
    public final ChatService owner;
    public ClearFlagRunnable(ChatService outer) {
        owner = outer;
    }

    @Override
    public void run() {
        owner.disconnect(false);
        owner.pendingRunnable = null;
    }
}
