/*
 * Logs how a session reset ended and takes no other action; any kind other than 1 is logged as an
 * SSO error.
 */
package app.errors;

import com.mivaren.context.Diag;
import com.talvolia.common.BWApplication;

/**
 * Ends the reset of a session that failed to authenticate: kind 1 after an expired password,
 * kind 2 after an SSO error. The next screen asks the user to sign in again.
 */
public final class ErrorAction implements BWApplication.ResultListener {
    public final int kind;

    public ErrorAction(int kind) {
        this.kind = kind;
    }

    @Override
    public void onResult(boolean success) {
        Diag.i("BWApplication", (kind == 1 ? "Password expired" : "SSO error") + ": session reset " + (success ? "OK" : "KO"));
    }
}
