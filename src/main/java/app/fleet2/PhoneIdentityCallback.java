/*
 * Follow-up callback that, once a preceding step succeeds, sets the stored phone as the user's
 * identity phone on the server. It sends the number, type, label and primary flag, and relays the
 * server's result to the wrapped callback. A failure of the preceding step is passed straight
 * through, with no server call.
 */
package app.fleet2;

import app.callbacks.AddPhoneCallback;

import com.talvolia.datamodel.BWPhone;
import com.mivaren.context.CompletionListener;
import com.mivaren.context.FleetManager;

public final class PhoneIdentityCallback implements OrganizationService.SimpleResultCallback {
    public final BWPhone phone;
    public final OrganizationService.SimpleResultCallback callback;

    public PhoneIdentityCallback(BWPhone phone, AddPhoneCallback addPhoneCallback) {
        this.phone = phone;
        // The AddPhoneCallback is stored under the SimpleResultCallback type, so it must implement
        // that interface.
        this.callback = addPhoneCallback;
    }

    @Override
    public final void onFailure(String error) {
        if (this.callback != null) {
            this.callback.onFailure(error);
        }
    }

    @Override
    public final void onSuccess() {
        // The phone must be non-null at this point, because its getters are called directly.
        BWPhone phone = this.phone;
        CompletionListener completionListener = new CompletionListener() {
            @Override
            public final void OnFail(int code, String reason) {
                if (callback != null) {
                    callback.onFailure(reason);
                }
            }

            @Override
            public final void OnSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        };

        FleetManager.SetMyIdentityPhone(
                phone.getPhone(),
                phone.getType(),
                phone.getLabel(),
                phone.isPrimary(),
                completionListener
        );
    }
}
