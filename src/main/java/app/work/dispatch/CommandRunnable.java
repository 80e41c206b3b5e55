/*
 * Runnable that carries a DelayMetCommandHandler and a kind fixed at construction, and on run()
 * hands that handler to the static DelayMetCommandHandler.b whichever kind it holds.
 */
package app.work.dispatch;

public final class CommandRunnable implements Runnable {
    public final int kind;
    public final androidx.work.impl.background.systemalarm.DelayMetCommandHandler dispatcher;

    public CommandRunnable(androidx.work.impl.background.systemalarm.DelayMetCommandHandler dispatcher, int kind) {
        this.kind = kind;
        this.dispatcher = dispatcher;
    }

    @Override
    public final void run() {
        // Both kinds call the same handler method
        switch (this.kind) {
            case 0:
                androidx.work.impl.background.systemalarm.DelayMetCommandHandler.b(this.dispatcher);
                break;
            default:
                androidx.work.impl.background.systemalarm.DelayMetCommandHandler.b(this.dispatcher);
        }

    }
}
