package app.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Provides a shared executor to run tasks on a background thread.
 * Use the static method to execute a task in the background.
 */

public final class TaskExecutor {

    public static final ThreadPoolExecutor EXECUTOR;

    static {
        int cores = Runtime.getRuntime().availableProcessors();
        // Core size is cores - 1, clamped to 2..4. For example, 8 cores give 4 core threads and a
        // maximum of 17.
        int core = Math.max(2, Math.min(cores - 1, 4));
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
        // The queue is unbounded, so it never fills. Threads above the core count are therefore
        // never started.
        EXECUTOR = new ThreadPoolExecutor(core, 2 * cores + 1, 30, TimeUnit.SECONDS, queue);
        // Core threads also stop after 30 s idle, so an idle pool holds no threads.
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    public static void execute2(Task task) {
        new BackgroundTaskRunner(task).executeOnExecutor(EXECUTOR, new Void[0]);
    }

    public interface Task<E> {
        void execute();
    }
}
