/*
 * Turns one page of comments for a job into BWComment objects, attaches them to the matching job
 * in the owner's job list, and returns them to the requesting listener. The job list is scanned
 * while locked on owner.jobs, so no other thread that locks it can change the list mid-scan. The
 * listener gets onCleared instead when the context is gone, when no job has the requested id, or
 * when the query fails.
 */
package app.fleet2;

import android.content.Context;

import com.talvolia.datamodel.BWComment;
import com.talvolia.datamodel.BWJob;
import com.talvolia.fragments.CommentsFragment;
import com.mivaren.context.Comment;
import com.mivaren.context.PaginatedQueryHandler;

import java.util.ArrayList;
import java.util.Iterator;

public final class CommentsLoadHandler implements PaginatedQueryHandler {
    public final int jobId;
    public final int commentType;
    public final JobListManager.JobItemsListener callback;
    public final JobListManager owner;

    public CommentsLoadHandler(JobListManager owner, CommentsFragment.CommentsLoadListener jobCommentsListener, int jobId, int commentType) {
        this.owner = owner;
        this.callback = jobCommentsListener;
        this.jobId = jobId;
        this.commentType = commentType;
    }

    @Override
    public void Result(int page, int count, int total, Object result) {
        // The query delivers its rows as an untyped object, which is taken to be a list of
        // Comment.
        ArrayList<Comment> mivarenComments = (ArrayList<Comment>)result;
        Context context = owner.contextRef.get();
        if (context == null) {
            JobListManager.JobItemsListener cb = callback;
            if( cb != null ) {
                cb.onCleared();
            }
            return;
        }

        /* Store Answered Comments for reuse in listeners */
        synchronized (owner.jobs) {
            /* Check for matching Job */
            Iterator<BWJob> iterator1 = owner.jobs.iterator();
            while (iterator1.hasNext()) {
                BWJob job = iterator1.next();

                // Only the first job whose id equals jobId gets the comments, because the return
                // below ends the scan.
                if (job.getId() == jobId) {
                    /* Convert Comments */
                    ArrayList<BWComment> bwcList = new ArrayList<>();
                    for (Comment comment : mivarenComments) {
                        // Each comment is converted with the context and the commentType given at
                        // construction.
                        bwcList.add(new BWComment(context, comment, commentType));
                    }

                    job.setComments(bwcList);
                    /* Notify Only Requesting... */
                    JobListManager.JobItemsListener cb = callback;
                    if (cb != null) {
                        cb.onItemsLoaded(bwcList);
                    }
                    return;
                }
            }
        }
        // Reached only when no job in the list matched jobId.
        JobListManager.JobItemsListener cb = callback;
        if( cb != null ) {
            cb.onCleared();
        }
    }

    @Override
    public void OnFail(int nError, String strError) {
        String.valueOf(21);
        String.valueOf(nError);
        JobListManager.JobItemsListener cb = callback;
        if( cb != null ) {
            String.valueOf(21);
            String.valueOf(nError);
            cb.onCleared();
        }
    }
}
