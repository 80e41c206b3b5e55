package app.ui;

import android.content.res.ColorStateList;

import app.callbacks.BaseActivity;
import app.fleet2.ThemeStyler;
import com.talvolia.fragments.InfoItemFragment;
import androidx.core.content.ContextCompat;

/**
 * Runnable shared by several posted UI actions, selected by kind.
 */
public final class UiRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    /**
     * The argument order is value, kind, target, which differs from the field order.
     */
    public UiRunnable(int value, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        Object object = target;
        // Kind 0 expects an InfoItemFragment target, and a mismatched target throws
        // ClassCastException. (The side sheet settling that shared this class is the material
        // library's own.)
        switch (kind) {
            case 0: {
                InfoItemFragment fragment = (InfoItemFragment)object;
                BaseActivity baseActivity = (BaseActivity)fragment.getActivity();
                int idx = value;
                // pressed state uses the color with half alpha
                if (baseActivity != null && baseActivity.created) {
                    // A state list takes its first match, so pressed must come before the empty
                    // default.
                    int[][] states = new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{}
                    };
                    int[] colors = new int[]{
                            ThemeStyler.withHalfAlpha(ContextCompat.getColor(fragment.requireContext(), idx)),
                            ContextCompat.getColor(fragment.requireContext(), idx)
                    };
                    fragment.titleColors = new ColorStateList(states, colors);
                    fragment.titleView.setTextColor(fragment.titleColors);
                }
                break;
            }
        }
    }
}
