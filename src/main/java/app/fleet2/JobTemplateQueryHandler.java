/*
 * Adapts a paginated job-template query to a JobTemplateListener. A failure passes only its
 * message to onError, and a page result is converted item by item into BWJobTemplate objects and
 * delivered as one list.
 */
package app.fleet2;

import com.talvolia.datamodel.BWJobTemplate;
import com.mivaren.context.JobTemplate;
import com.mivaren.context.PaginatedQueryHandler;

import java.util.ArrayList;
import java.util.Iterator;

/** Converts a page of job templates to {@link BWJobTemplate} and hands them to the listener. */
public final class JobTemplateQueryHandler implements PaginatedQueryHandler {

    public final JobListManager.JobTemplateListener callback;

    public JobTemplateQueryHandler(JobListManager.JobTemplateListener callback) {
        this.callback = callback;
    }

    @Override
    public final void OnFail(int code, String message) {
        callback.onError(message);
    }

    @Override
    public final void Result(int jobId, int start, int count, Object payload) {
        // The job id, start and count arguments are ignored. The payload is cast to an ArrayList
        // of JobTemplate, so any other payload type throws.
        ArrayList mapped = new ArrayList();
        Iterator iterator = ((ArrayList) payload).iterator();
        while (iterator.hasNext()) {
            mapped.add(new BWJobTemplate((JobTemplate) iterator.next()));
        }
        JobListManager.JobTemplateListener tl = this.callback;
        if (tl != null) {
            tl.onItemsLoaded(mapped);
        }
    }
}
