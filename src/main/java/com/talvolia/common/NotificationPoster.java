/*
 * Builds a notification from a prepared NotificationCompat builder and posts it under the given id
 * when run as a Runnable.
 */
package com.talvolia.common;

import android.app.Notification;
import android.app.NotificationManager;

import androidx.core.app.NotificationCompat;

public final class NotificationPoster implements Runnable {
    public final NotificationManager manager;
    public final int id;
    public final NotificationCompat.Builder builder;

    public NotificationPoster(NotificationManager manager, int id, NotificationCompat.Builder builder) {
        this.manager = manager;
        this.id = id;
        this.builder = builder;
    }

    @Override
    public final void run() {
        // Building happens at run time, so changes made to the builder before then are included.
        Notification notification = builder.build();
        manager.notify(id, notification);
    }
}
