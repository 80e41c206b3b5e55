package app.fleet2;

import android.widget.Toast;

import app.callbacks.AddAddressListener;

import com.mivaren.context.QueryHandler;

/**
 * Wraps a CountCallback and receives a count from a query.
 * Hands the count to the listener on the UI thread, or posts
 * the failure handling on failure.
 */
public final class CountResultHandler implements QueryHandler {

    public final OrganizationService.CountCallback callback;

    public CountResultHandler(AddAddressListener callback) {
        this.callback = callback;
    }

    @Override
    public final void OnFail(int code, final String reason) {
        if (this.callback != null) {
            // The callback is cast to AddAddressListener without a check, so it must be one.
            final AddAddressListener addAddressListener = (AddAddressListener) this.callback;
            // The address can be submitted again, and the failure is shown.
            addAddressListener.activity.runOnUiThreadIfCreated(new Runnable() {
                @Override
                public void run() {
                    addAddressListener.activity.submitting = false;
                    Toast.makeText(addAddressListener.activity, reason, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public final void Result(Object result) {
        // The result must be a non-null Integer, because it is unboxed below.
        final Integer count = (Integer) result;

        if (this.callback != null) {
            AddAddressListener addAddressListener = (AddAddressListener) this.callback;
            // Both paths post their work to the UI thread, and only if the activity has been
            // created.
            addAddressListener.activity.runOnUiThreadIfCreated(
                    addAddressListener.activity::finish);
        }
    }
}
