/*
 * When run, passes the fragment and a new empty list to CommentsFragment.loadComments, so each run
 * gets its own fresh list.
 */
package app.ui;

import com.talvolia.fragments.CommentsFragment;

import java.util.ArrayList;

public final class LoadCommentsRunnable implements Runnable
{
    public final CommentsFragment fragment;

    public LoadCommentsRunnable(CommentsFragment commentsFragment)
    {
        fragment = commentsFragment;
    }

    @Override
    public void run()
    {
        ArrayList comments = new ArrayList<>();

        CommentsFragment.loadComments(fragment, comments);
    }
}
