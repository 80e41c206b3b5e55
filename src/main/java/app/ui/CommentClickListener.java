/*
 * Opens the URL of the comment bound to a row: the click reads the CommentAdapter.FileViewHolder
 * stored as the row view's tag, then passes that holder's comment URL to IntentNavigator together
 * with the adapter's context.
 */
package app.ui;

import android.view.View;

import androidx.annotation.NonNull;

import app.callbacks.IntentNavigator;
import com.talvolia.datamodel.BWComment;

public final class CommentClickListener implements View.OnClickListener {

    @NonNull
    public final CommentAdapter fragment;
    @NonNull
    public final View view;

    public CommentClickListener(@NonNull CommentAdapter fragment,
                         @NonNull View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onClick(View v) {

        BWComment comment = ((CommentAdapter.FileViewHolder)view.getTag()).comment;

        IntentNavigator.openUrl( fragment.getContext(), comment.getUrl() );
    }
}
