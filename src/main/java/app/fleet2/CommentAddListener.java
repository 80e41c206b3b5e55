/*
 * Completion listener for posting a comment to a job. On success it builds a comment authored as
 * the localized "Me" string and stamped with the current time, adds it to each job in the
 * manager's shared list whose id matches, and then hands the comment to the callback. On failure,
 * or when no context is available, it only asks the callback to refresh.
 */
package app.fleet2;

import android.content.Context;

import com.talvolia.datamodel.BWComment;
import com.talvolia.datamodel.BWJob;
import com.hach.fleet.R;
import com.mivaren.context.CompletionListener;

import java.util.Calendar;

public final class CommentAddListener implements CompletionListener {
    public final JobListManager.CommentListener callback;
    public final String text;
    public final int jobId;
    public final JobListManager manager;

    public CommentAddListener(JobListManager m, JobListManager.CommentListener commentListener, String commentText, int id) {
        this.manager = m;
        this.callback = commentListener;
        this.text = commentText;
        this.jobId = id;
    }

    @Override
    public final void OnFail(int code, String reason) {
        if (this.callback != null) {
            this.callback.onRefresh();
        }
    }

    @Override
    public final void OnSuccess() {
        // The manager's context reference can be empty, and without a context the author label
        // cannot be resolved, so the listener falls back to a refresh.
        Context context = this.manager.contextRef.get();

        if (context == null) {
            if (this.callback != null) {
                this.callback.onRefresh();
            }

            return;
        }

        // Add the new comment locally to the matching job
        final BWComment comment = new BWComment(context.getString(R.string.Me), Calendar.getInstance().getTimeInMillis(), this.text);

        // Locks the shared jobs list while scanning it. There is no break, so if two jobs share
        // the id, each receives the same comment object.
        synchronized (this.manager.jobs) {
            for (BWJob job : this.manager.jobs) {
                if (job.getId() == this.jobId) {
                    job.addComment(comment);
                }
            }
        }

        if (this.callback != null) {
            this.callback.onCommentAdded(comment);
        }
    }
}
