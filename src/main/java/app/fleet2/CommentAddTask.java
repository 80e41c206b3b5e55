/*
 * Receives the outcome of adding a comment and reports it to the caller's listener. On success it
 * builds a BWComment with the localized "Me" string as author, the current time and the submitted
 * text, and passes it to onCommentAdded. On failure, or when the owner's context reference has
 * been cleared, it asks the listener to refresh instead.
 */
package app.fleet2;

import android.content.Context;

import com.talvolia.datamodel.BWComment;
import com.talvolia.fragments.CommentsFragment;
import com.hach.fleet.R;
import com.mivaren.context.CompletionListener;

import java.util.Calendar;

public final class CommentAddTask implements CompletionListener {
    public final JobListManager owner;
    public final JobListManager.CommentListener callback;
    public final String text;

    public CommentAddTask(JobListManager owner, CommentsFragment.CommentInput.CommentAddedListener callback, String text){
        this.owner = owner;
        this.callback = callback;
        this.text = text;
    }

    @Override
    public void OnSuccess() {
        Context context = owner.contextRef.get();
        JobListManager.CommentListener cb = callback;
        // Without a context the author string cannot be resolved, so a refresh replaces the new
        // comment.
        if( context == null ) {
            if( cb != null )
                cb.onRefresh();
            return;
        }
        BWComment bwComment = new BWComment(context.getString(R.string.Me), Calendar.getInstance().getTimeInMillis(), text);

        if( cb != null ) {
            cb.onCommentAdded(bwComment);
        }
    }

    @Override
    public void OnFail(int nError, String strError) {
        JobListManager.CommentListener cb = callback;
        if( cb != null )
            cb.onRefresh();
    }
}
