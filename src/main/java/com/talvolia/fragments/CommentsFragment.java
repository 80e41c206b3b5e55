/*
 * Shows and posts the comments of a job or identity. setupView binds the views and, when there are
 * arguments, reads the id, org id and mode, then calls refresh, which requests the comments from
 * FleetManager with the handler that matches the mode. CommentsLoadListener hands the result to
 * the UI thread, where showComments sets a fresh adapter and resizeList waits for layout before
 * scrolling to the last row. sendComment disables the input and posts through CommentAddTask;
 * CommentAddedListener appends the new comment, or reloads the list on refresh.
 */
package com.talvolia.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.hach.fleet.R;
import com.mivaren.context.FleetManager;
import com.talvolia.datamodel.BWComment;

import java.util.ArrayList;
import java.util.List;

import app.fleet2.CommentAddTask;
import app.fleet2.CommentsLoadHandler;
import app.fleet2.CommentsQueryHandler;
import app.fleet2.JobListManager;
import app.fleet2.ServiceFactory;
import app.ui.BaseFragment;
import app.ui.CommentAdapter;
import app.ui.CommentLeaveErrorRunnable;
import app.ui.CommentsLayoutListener;
import app.ui.CommentsListRunnable;
import app.ui.LoadCommentsRunnable;

/**
 * The comments of a job or of an identity, with an input row to add one. The list is sized to its
 * rows, up to 180 dp, by CommentsLayoutListener.
 */
public class CommentsFragment extends BaseFragment {

    /**
     * Saved in the arguments by ordinal, so the order of these constants matters for arguments
     * already saved.
     */
    public enum CommentsMode { eJobComment, eIdentityComment }

    public static final String KEY_ID = "KeyId";
    public static final String KEY_ORG_ID = "KeyOrgId";
    public static final String KEY_MODE = "KeyMode";

    public ListView commentsList;
    public EditText commentInput;
    public ImageButton sendButton;
    public ImageButton attachButton;

    /**
     * The job id in eJobComment mode and the identity id in eIdentityComment mode.
     */
    public int id;
    /**
     * 0 when the argument is missing. It goes to the job load handler, and to both FleetManager
     * and the handler for identities.
     */
    public int orgId;
    public CommentsMode mode = CommentsMode.eJobComment;

    /**
     * Receives the comments loaded for this fragment; an empty result clears the list.
     */
    public static final class CommentsLoadListener implements JobListManager.JobItemsListener {
        public final CommentsFragment fragment;

        public CommentsLoadListener(CommentsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemsLoaded(ArrayList items) {
            // Hands the items to CommentsListRunnable on the UI thread rather than touching any
            // views here.
            fragment.runOnUiThread(new CommentsListRunnable(fragment, items));
        }

        @Override
        public void onCleared() {
            fragment.runOnUiThread(new LoadCommentsRunnable(fragment));
        }
    }

    public static final class CommentInput {
        /**
         * Result of posting a comment: it is appended to the list, or the list is reloaded.
         */
        public static final class CommentAddedListener implements JobListManager.CommentListener {
            public final CommentsFragment fragment;

            public CommentAddedListener(CommentsFragment fragment) {
                this.fragment = fragment;
            }

            @Override
            public void onCommentAdded(BWComment comment) {
                fragment.runOnUiThread(() -> {
                    // The adapter is null if comments were never shown. The new comment is then
                    // not appended, but the input is still cleared and re-enabled.
                    CommentAdapter adapter = (CommentAdapter) fragment.commentsList.getAdapter();
                    if (adapter != null) {
                        adapter.add(comment);
                    }
                    // The text is cleared only on this success path; onRefresh leaves what was
                    // typed in place.
                    fragment.commentInput.setText("");
                    fragment.setInputEnabled(true);
                    fragment.resizeList();
                });
            }

            @Override
            public void onRefresh() {
                fragment.runOnUiThread(new CommentLeaveErrorRunnable(fragment));
                // refresh is called directly, outside the UI runnable. It only reads the service
                // and starts FleetManager requests.
                fragment.refresh();
            }
        }
    }

    /**
     * No comments are passed in; they load from the server once setupView reads these arguments.
     */
    public static CommentsFragment newInstance(int id, int orgId, CommentsMode mode) {
        CommentsFragment fragment = new CommentsFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_ID, id);
        args.putInt(KEY_ORG_ID, orgId);
        args.putInt(KEY_MODE, mode.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_comments;
    }

    @Override
    public void setupView(ServiceFactory services, View view) {
        commentsList = view.findViewById(R.id.comments_list_view);
        commentInput = view.findViewById(R.id.comment_edit_text);
        sendButton = view.findViewById(R.id.send_button);
        attachButton = view.findViewById(R.id.attach_button);
        getThemeService().styleImageButton(sendButton);
        getThemeService().styleImageButton(attachButton);
        sendButton.setOnClickListener(v -> sendComment());

        Bundle args = getArguments();
        if (args != null) {
            id = args.getInt(KEY_ID, 0);
            orgId = args.getInt(KEY_ORG_ID, 0);
            mode = CommentsMode.values()[args.getInt(KEY_MODE, CommentsMode.eJobComment.ordinal())];
            // Loads only when arguments exist; otherwise the list stays empty until loadComments
            // is called.
            refresh();
        }
    }

    /**
     * Loads the comments of job or identity id from the server.
     */
    public void loadComments(int id, int orgId, CommentsMode mode) {
        this.id = id;
        this.orgId = orgId;
        this.mode = mode;
        refresh();
    }

    public void refresh() {
        JobListManager manager = getTripService();
        CommentsLoadListener listener = new CommentsLoadListener(this);
        if (mode == CommentsMode.eJobComment) {
            // The job request itself carries no orgId; only its handler gets it.
            FleetManager.GetJobComments(id, 1, 100, new CommentsLoadHandler(manager, listener, id, orgId));
        } else {
            // The identity request passes orgId to FleetManager as well as to its handler.
            FleetManager.GetIdentityComments(id, orgId, 1, 100, new CommentsQueryHandler(manager, listener, orgId));
        }
    }

    /**
     * Shows comments in the list, then sizes the list once it is laid out.
     */
    public static void showComments(CommentsFragment fragment, List comments) {
        // Does nothing when the fragment is detached or setupView has not yet run.
        if (fragment.getActivity() == null || fragment.commentsList == null) {
            return;
        }
        // A fresh adapter replaces every row shown before, including rows that onCommentAdded
        // appended.
        fragment.commentsList.setAdapter(new CommentAdapter(fragment.getActivity(), new ArrayList<BWComment>(comments)));
        fragment.resizeList();
    }

    /**
     * Replaces the list with comments (an empty list clears it).
     */
    public static void loadComments(CommentsFragment fragment, List comments) {
        // Delegates straight to showComments with no extra steps.
        showComments(fragment, comments);
    }

    public void resizeList() {
        // The listener is registered before requestLayout, so the layout pass that call triggers
        // is observed. Each call registers a new listener object.
        commentsList.getViewTreeObserver().addOnGlobalLayoutListener(new CommentsLayoutListener(this));
        commentsList.requestLayout();
    }

    public void onCommentsLayoutDone() {
        // Selects the last row; with no rows, the position passed is -1.
        commentsList.setSelection(commentsList.getCount() - 1);
    }

    /**
     * The section was opened: the input takes the focus.
     */
    public void onSelected() {
        // Needs setupView to have run first, because commentInput is null before then.
        commentInput.requestFocus();
    }

    /**
     * The section became visible: the newest comment is shown.
     */
    public void onShown() {
        // Unlike onSelected, this is guarded, so it can be called before the views or any comments
        // exist.
        if (commentsList != null && commentsList.getAdapter() != null) {
            onCommentsLayoutDone();
        }
    }

    public void setInputEnabled(boolean enabled) {
        commentInput.setEnabled(enabled);
        sendButton.setEnabled(enabled);
        // The attach button is disabled along with the others, although this class sets no click
        // listener on it.
        attachButton.setEnabled(enabled);
    }

    /**
     * Posts the typed text; an empty input does nothing. The input stays disabled until the
     * server answers.
     */
    public void sendComment() {
        // Trimmed, so whitespace-only input counts as empty and the trimmed text is what gets
        // posted; "  hi \n" posts "hi".
        String text = commentInput.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        // Disabled before posting so that a second tap cannot send the same text twice;
        // onCommentAdded enables the input again.
        setInputEnabled(false);
        CommentAddTask task = new CommentAddTask(getTripService(), new CommentInput.CommentAddedListener(this), text);
        if (mode == CommentsMode.eJobComment) {
            FleetManager.PostJobComment(id, text, task);
        } else {
            FleetManager.PostIdentityComment(id, orgId, text, task);
        }
    }
}
