/*
 * Turns one page of job templates from a paginated query into BWJobTemplate wrappers and passes
 * the new list to the template listener. The three numeric arguments to Result are not used.
 */
package app.fleet2;

import com.talvolia.datamodel.BWJobTemplate;
import com.mivaren.context.JobTemplate;
import com.mivaren.context.PaginatedQueryHandler;

import java.util.ArrayList;
import java.util.Iterator;

public final class JobTemplateQueryHandler2 implements PaginatedQueryHandler {
    public final JobListManager.JobTemplateListener callback;

    public JobTemplateQueryHandler2(JobListManager.JobTemplateListener templateListener) {
        this.callback = templateListener;
    }

    @Override
    public final void Result(int i, int i2, int i3, Object obj) {
        JobListManager.JobTemplateListener templateListener = this.callback;
        if (templateListener != null) {
            ArrayList arrayList = new ArrayList();
            Iterator it = ((ArrayList) obj).iterator();
            while (it.hasNext()) {
                arrayList.add(new BWJobTemplate((JobTemplate) it.next()));
            }
            // The list keeps the order of the query result, and an empty page gives an empty list.
            templateListener.onItemsLoaded(arrayList);
        }
    }

    @Override
    public final void OnFail(int i, String str) {
        // Only the message reaches the listener, and the numeric code is dropped.
        this.callback.onError(str);
    }
}
