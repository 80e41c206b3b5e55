package app.ui;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Resize the bottom sheet after the first layout pass.
 */
public final class SheetHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * The view which this step modifies.
     */
    public final View view;
    /**
     * The host Fragment which this handler belongs to.
     */
    public final JobFilterHeaderFragment host;

    /**
     * Create a new listener that will apply the required change.
     */
    public SheetHeightListener(final JobFilterHeaderFragment host, final View view) {
        this.host = host;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        // a one-time operation: this handler only sets the initial view height.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Height is 80% of the screen height, rounded, e.g. a 2000 px display gives 1600 px.
        final DisplayMetrics dm = host.getResources().getDisplayMetrics();
        final ViewGroup.LayoutParams bottomSheetLayoutParams = view.getLayoutParams();
        bottomSheetLayoutParams.height = Math.round((float) dm.heightPixels * 0.8f);
        // Setting the params again is what makes the changed height take effect.
        view.setLayoutParams(bottomSheetLayoutParams);
    }
}
