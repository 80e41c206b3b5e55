package app.ui;

import android.content.res.ColorStateList;
import android.view.View;

import app.callbacks.BaseActivity;
import app.fleet2.ThemeStyler;
import com.talvolia.fragments.InfoItemFragment;
import com.google.android.material.sidesheet.SideSheetBehavior;
import compat.AppResources;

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
        // Kind 0 expects an InfoItemFragment target. Any other kind expects a SideSheetBehavior,
        // and a mismatched target throws ClassCastException.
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
                            ThemeStyler.withHalfAlpha(AppResources.getColor(fragment.requireContext(), idx)),
                            AppResources.getColor(fragment.requireContext(), idx)
                    };
                    fragment.titleColors = new ColorStateList(states, colors);
                    fragment.titleView.setTextColor(fragment.titleColors);
                }
                break;
            }
            default: {
                SideSheetBehavior<View> behavior = (SideSheetBehavior<View>)object;
                View view = behavior.n.get();
                int newState = value;
                // Nothing happens when get() returns null.
                if (view != null) {
                    behavior.t(view, newState, false);
                }
            }
        }
    }
}
