/*
 * Receives the SSO login result for LoginFragment and moves the follow-up onto the UI thread. A
 * non-null login response opens the workspace selection screen. A failure or a null response posts
 * a RemoveOldTripsTask of kind 1 with the SSO error code.
 */
package app.ui;

import app.errors.ServiceError;
import app.util.AuthResultHandler;

import com.talvolia.datamodel.MTLoginResponse;
import com.mivaren.auth.AuthenticationResult;

public final class SsoLoginCallback implements AuthResultHandler {
	public final LoginFragment owner;

	public SsoLoginCallback(LoginFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onFailure(ServiceError serviceError) {
		int ssoErrorOrdinal = AuthenticationResult.State.sso_error.ordinal();
		String message = serviceError.getErrorMessage();
		int id = LoginFragment.defaultId;
		BaseFragment fragment = owner;
		// With the SSO error code, kind 1 replaces the message with the localized SSO error text,
		// so the server message here is not shown.
		fragment.runOnUiThread(new RemoveOldTripsTask(fragment, ssoErrorOrdinal, message, 1));
	}

	@Override
	public void onSuccess(Object resultObj) {
		MTLoginResponse loginResponse = (MTLoginResponse) resultObj;
		BaseFragment fragment = owner;
		// A success that carries no response is treated as an SSO error, with an empty message.
		if (loginResponse != null) {
			int id = LoginFragment.defaultId;
			fragment.runOnUiThread(owner::showSelectWorkSpaceFragment);
		} else {
			int failCode = AuthenticationResult.State.sso_error.ordinal();
			String emptyMsg = "";
			int id = LoginFragment.defaultId;
			fragment.runOnUiThread(new RemoveOldTripsTask(fragment, failCode, emptyMsg, 1));
		}
	}
}
