package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.talvolia.fragments.CommentsFragment;

/**
 * Sizes the comments list once, after its first layout, and caps it at 180dp.
 */
public final class CommentsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final CommentsFragment fragment;

    public CommentsLayoutListener(CommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        // make sure we don't fire this method again.
        fragment.commentsList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        fragment.commentsList.setVisibility(View.VISIBLE);

        // Change the height of the list view depending on the number of comments
        final CommentAdapter commentsAdapter = (CommentAdapter)fragment.commentsList.getAdapter();

        // maximum size of the comments list: 180dp
        // Convert to pixels:
        final float density = fragment.getContext().getResources().getDisplayMetrics().density;
        // Despite its name, this is the cap. At density 2.0 it is 360 px.
        final int minHeightInPixels = Math.round(180 * density);

        int height = 0;
        int i = commentsAdapter.getCount();
        // Two dividers are counted once there is at least one comment; an empty list adds none.
        int dividerSpace = i >0 ? 2 * fragment.commentsList.getDividerHeight() : 0;
        height += dividerSpace;

        View view = null;
        int viewHeight = 0;
        // add all the heights of the comment views starting with the last, until the maximum is exceeded
        while (--i >= 0) {
            view = commentsAdapter.getView(i, null, fragment.commentsList);
            // measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
            // height.
            view.measure(0, 0);
            viewHeight = view.getMeasuredHeight();
            height += viewHeight + fragment.commentsList.getDividerHeight();
            if (height > minHeightInPixels){
                break;
            }
        }

        // With a 360 px cap, 150 px rows and 1 px dividers: 2 + 151 + 151 = 304, then 455, which
        // is clamped to 360.
        height = height > minHeightInPixels ? minHeightInPixels : height;
        ViewGroup.LayoutParams params = fragment.commentsList.getLayoutParams();
        params.height = height;
        fragment.commentsList.setLayoutParams(params);

        // Runs only after the new height has been applied.
        fragment.onCommentsLayoutDone();
    }
}
