/*
 * Runnable whose run always throws a RuntimeException with the message "Rooted device".
 */
package app.callbacks2;

public final class RootedDeviceCrash implements Runnable {
    @Override
    public final void run() {
        throw new RuntimeException("Rooted device");
    }
}
