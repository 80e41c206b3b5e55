package app.ui;

import androidx.fragment.app.FragmentActivity;

import app.callbacks.BaseActivity;

/**
 * Holds the activity given to it; the constructor accepts only a BaseActivity.
 */
public final class ActivityHolder implements z4.a_2.b_2 {
    public final FragmentActivity activity;

    public ActivityHolder(BaseActivity activity) {
        this.activity = activity;
    }
}
