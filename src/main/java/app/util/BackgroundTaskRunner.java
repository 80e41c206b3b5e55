/*
 * Runs a TaskExecutor.Task's execute method on an AsyncTask background thread and returns no
 * result.
 */
package app.util;

import android.os.AsyncTask;

public final class BackgroundTaskRunner extends AsyncTask<Void, Void, Void> {
    public final TaskExecutor.Task task;

    public BackgroundTaskRunner(TaskExecutor.Task task) {
        this.task = task;
    }

    @Override
    public Void doInBackground(Void... params) {
        this.task.execute();
        return null;
    }
}
