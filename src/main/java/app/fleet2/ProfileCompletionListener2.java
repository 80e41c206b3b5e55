package app.fleet2;

import com.mivaren.context.CompletionListener;

/**
 * Adapts a completion result to the profile save listener. A null listener ignores the result, and
 * on failure the numeric code is dropped.
 */
public final class ProfileCompletionListener2 implements CompletionListener {
    public final OrganizationService.SimpleResultCallback listener;

    public ProfileCompletionListener2(OrganizationService.SimpleResultCallback saveListener) {
        this.listener = saveListener;
    }

    @Override
    public final void OnSuccess() {
        OrganizationService.SimpleResultCallback listener2 = this.listener;
        if (listener2 != null) {
            listener2.onSuccess();
        }
    }

    @Override
    public final void OnFail(int i, String str) {
        OrganizationService.SimpleResultCallback listener2 = this.listener;
        if (listener2 != null) {
            listener2.onFailure(str);
        }
    }
}
