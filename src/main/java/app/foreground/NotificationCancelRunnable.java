/*
 * Runnable that holds a service and a notification id; when run, it calls cancel with that id on
 * the service's g field, so the call waits until the runnable is executed.
 */
package app.foreground;

import androidx.work.impl.foreground.SystemForegroundService;

public final class NotificationCancelRunnable implements Runnable {
    public final SystemForegroundService service;
    public final int notificationId;

    public NotificationCancelRunnable(SystemForegroundService systemForegroundService, int i) {
        this.service = systemForegroundService;
        this.notificationId = i;
    }

    @Override
    public final void run() {
        SystemForegroundService systemForegroundService = this.service;
        int i = this.notificationId;
        systemForegroundService.g.cancel(i);
    }
}
