/*
 * Runnable that hands a list of comments and its fragment to CommentsFragment.showComments, so the
 * call can be posted as a Runnable. The constructor takes an ArrayList but keeps it as a raw List.
 */
package app.ui;

import com.talvolia.fragments.CommentsFragment;

import java.util.ArrayList;
import java.util.List;

public final class CommentsListRunnable implements Runnable {

    public final CommentsFragment commentsFragment;
    public final List comments;

    public CommentsListRunnable(CommentsFragment commentsFragment, ArrayList comments) {
        this.commentsFragment = commentsFragment;
        this.comments = comments;
    }

    @Override
    public final void run() {
        CommentsFragment.showComments(commentsFragment, comments);
    }
}
