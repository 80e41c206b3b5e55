/*
 * Declares a Room database that provides the journey and journey-point DAOs. It also holds a
 * static lock object, a static instance slot and a one-thread executor, so submitted tasks run one
 * at a time in queue order.
 */
package com.talvolia.journeys.db;

import androidx.room.RoomDatabase;

import app.journey2.JourneyDao;
import app.journey2.JourneyPointDao;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class JourneyDB extends RoomDatabase {

    public static final Object lock = new Object();
    public static JourneyDB instance;
    public final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    public abstract JourneyDao getJourneyDao();
    public abstract JourneyPointDao getJourneyItemDao();
}
