package app.ui;

import android.view.View;

import app.callbacks.BaseActivity;

/**
 * Forwards clicks on the header's back arrow to the hosting BaseActivity's onHeaderBack. Any other
 * host, or none, ignores the click.
 */
public final class HostClickListener implements View.OnClickListener {
    public final HeaderFragment headerFragment;

    public HostClickListener(HeaderFragment headerFragment) {
        this.headerFragment = headerFragment;
    }

    @Override
    public final void onClick(View v) {
        if (headerFragment.getActivity() instanceof BaseActivity) {
            ((BaseActivity) headerFragment.getActivity()).onHeaderBack();
        }
    }
}
