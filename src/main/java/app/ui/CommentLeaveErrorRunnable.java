/*
 * Runnable for a failed comment post. It shows a long toast and re-enables the fragment's comment
 * input, send button and attach button, so they accept input again.
 */
package app.ui;

import android.widget.Toast;

import com.talvolia.fragments.CommentsFragment;

public final class CommentLeaveErrorRunnable implements Runnable {

    public final CommentsFragment fragment;

    public CommentLeaveErrorRunnable(CommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        Toast.makeText(fragment.getContext(), "Error leaving this new comment", Toast.LENGTH_LONG).show();
        // Re-enable the comment controls
        fragment.commentInput.setEnabled(true);
        fragment.sendButton.setEnabled(true);
        fragment.attachButton.setEnabled(true);
    }
}
