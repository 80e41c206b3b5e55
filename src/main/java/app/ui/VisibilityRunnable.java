/*
 * Switches a SelectIdentityFragment between its loading and content views: flag true shows the
 * progress bar and hides the list, false does the reverse, and kinds other than 0 do nothing.
 */
package app.ui;

import android.view.View;

import com.talvolia.fragments.SelectIdentityFragment;

public final class VisibilityRunnable implements Runnable {
    public final Object arg;
    public final boolean flag;
    public final int kind;
    public VisibilityRunnable(int k, Object a, boolean f) { kind = k; arg = a; flag = f; }

    @Override
    public void run() {
        switch(kind) {
            case 0: {
                SelectIdentityFragment fragment = (SelectIdentityFragment) arg;
                fragment.progressBar.setVisibility(flag ? View.VISIBLE : View.GONE);
                fragment.recyclerView.setVisibility(flag ? View.GONE : View.VISIBLE);
                break;
            }
        }
    }
}
