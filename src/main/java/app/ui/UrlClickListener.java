/*
 * Click handler that opens a comment's URL with an ACTION_VIEW intent started from the adapter's
 * context. The comment is read from the holder stored as the tag of the view captured at
 * construction, not from the clicked view.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class UrlClickListener implements View.OnClickListener{

    public final View view;
    public final CommentAdapter owner;
    public UrlClickListener(CommentAdapter owner, View view){
        this.owner = owner;
        this.view = view;
    }
    @Override
    public void onClick(View v) {
        CommentAdapter.ImageViewHolder imageViewHolder = (CommentAdapter.ImageViewHolder)view.getTag();
        String url = imageViewHolder.comment.getUrl();
        // Null or empty URLs are skipped, so a click on a comment without a link does nothing.
        if(url != null && !url.isEmpty()) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            owner.getContext().startActivity(browserIntent);
        }
    }
}
