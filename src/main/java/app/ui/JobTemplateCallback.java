/*
 * Handles a job template load for the create-job fragment. If the first returned template has
 * children, they are posted to the UI thread. If the result is empty or that template has no
 * children, a second query runs for the stored templates, and its results reach the fragment
 * through JobTemplateForwarder. Errors post a DispatchTask carrying the message.
 */
package app.ui;

import app.fleet2.JobListManager;
import app.fleet2.JobTemplateQueryHandler2;
import app.tasks.DispatchTask;
import app.tasks2.TaskRunnable;
import com.talvolia.datamodel.BWJobTemplate;
import com.mivaren.context.FleetManager;

import java.util.ArrayList;

public final class JobTemplateCallback implements JobListManager.JobTemplateListener  {
    public final ArrayList templates;
    public final CreateJobFragment fragment;

    public JobTemplateCallback(CreateJobFragment fragment, ArrayList templates) {
        this.fragment = fragment;
        this.templates = templates;
    }

    @Override
    public final void onItemsLoaded(ArrayList<BWJobTemplate> newTemplates) {
        // isEmpty is tested first, so get(0) is never called on an empty list.
        if(newTemplates.isEmpty() || newTemplates.get(0).getChildren().isEmpty()) {
            FleetManager.GetJobTemplates(templates, new ArrayList<Integer>(), null, 1, 100,
                    new JobTemplateQueryHandler2(new JobTemplateForwarder(fragment)));
        }
        else {
            final ArrayList<BWJobTemplate> children = newTemplates.get(0).getChildren();
            fragment.runOnUiThread(new TaskRunnable(15, fragment, children));
        }
    }

    @Override
    public final void onError(final String errorMessage) {
        fragment.runOnUiThread(new DispatchTask(11, fragment, errorMessage));
    }
}
