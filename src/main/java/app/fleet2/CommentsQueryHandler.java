/*
 * Converts a paginated comment query result into BWComment objects tagged with commentCategory and
 * hands them to the listener through onItemsLoaded. Two other cases end in onCleared instead: a
 * failed query, and a context already gone from the repository's weak reference.
 */
package app.fleet2;

import android.content.Context;

import com.talvolia.datamodel.BWComment;
import com.mivaren.context.Comment;
import com.mivaren.context.PaginatedQueryHandler;

import java.util.ArrayList;
import java.util.Iterator;

public final class CommentsQueryHandler implements PaginatedQueryHandler {
    public final JobListManager commentsRepo;
    public final JobListManager.JobItemsListener listener;
    public final int commentCategory;

    public CommentsQueryHandler(JobListManager commentsRepo, JobListManager.JobItemsListener listener, int categoryId) {
        this.commentsRepo = commentsRepo;
        this.listener = listener;
        this.commentCategory = categoryId;
    }

    @Override
    public final void OnFail(int i, String str) {
        String.valueOf(21);
        String.valueOf(i);
        JobListManager.JobItemsListener jobItemsListener = this.listener;
        if (jobItemsListener != null) {
            String.valueOf(21);
            String.valueOf(i);
            jobItemsListener.onCleared();
        }
    }

    @Override
    public final void Result(int i, int j, int k, Object result) {
        ArrayList arrayList = (ArrayList) result;
        // The context is read once. When it is null, no comments are built, because each BWComment
        // is constructed with a Context.
        Context context = commentsRepo.contextRef.get();
        JobListManager.JobItemsListener jobItemsListener = this.listener;
        if (context == null) {
            if (jobItemsListener != null) {
                jobItemsListener.onCleared();
                return;
            }
            return;
        }
        // An empty result still reaches onItemsLoaded, as an empty list, rather than onCleared.
        ArrayList arrayList2 = new ArrayList();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            arrayList2.add(new BWComment(context, (Comment) it.next(), this.commentCategory));
        }
        if (jobItemsListener != null) {
            jobItemsListener.onItemsLoaded(arrayList2);
        }
    }
}
