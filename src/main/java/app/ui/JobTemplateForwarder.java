/*
 * Passes a job template query's outcome straight to the create-job fragment on its UI thread.
 * Loaded templates go into a TaskRunnable and an error message into a DispatchTask, with the same
 * codes JobTemplateCallback uses.
 */
package app.ui;

import app.fleet2.JobListManager;
import app.tasks.DispatchTask;
import app.tasks2.TaskRunnable;
import com.talvolia.datamodel.BWJobTemplate;

import java.util.ArrayList;

public final class JobTemplateForwarder implements JobListManager.JobTemplateListener {

    public final CreateJobFragment owner;

    public JobTemplateForwarder(CreateJobFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onItemsLoaded(final ArrayList<BWJobTemplate> templates) {
        owner.runOnUiThread(new TaskRunnable(15, owner, templates));
    }

    @Override
    public final void onError(final String errorMessage) {
        owner.runOnUiThread(new DispatchTask(11, owner, errorMessage));
    }
}
