/*
 * Gives every RecyclerView item the same pixel inset on all four sides.
 */
package app.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps margin pixels of space around every item of a list.
 */
public final class MarginItemDecoration extends RecyclerView.ItemDecoration {
    public final int margin;

    public MarginItemDecoration(int margin) {
        this.margin = margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each item takes margin on both sides, so neighbours sit 2*margin apart: margin 8 leaves
        // 16 px between items and 8 px at the list edges.
        outRect.set(margin, margin, margin, margin);
    }
}
