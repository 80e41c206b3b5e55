/*
 * Handles the reply to signing in again with a username and password. A failure is logged and
 * passed on as a ServiceError. On success the response "id" is compared with the consumer id
 * already in the session. A different id is refused as already logged in; otherwise the cached
 * account entry is swapped and the new credentials are stored in the session.
 */
package app.fleet2;

import com.mivaren.auth.AuthenticationHelpers;
import com.mivaren.context.Diag;

import app.util.AuthResultHandler;

import org.json.JSONObject;

import app.errors.ServiceError;

public final class ReLoginCallback implements
      AuthenticationHelpers.RequestCallback {
   public final SigninService signin;
   public final AuthResultHandler callback;
   public final String userName;
   public final String password;

   public ReLoginCallback(final SigninService signin, final AuthResultHandler callback,
         final String userName, final String password) {
      this.signin = signin;
      this.callback = callback;
      this.userName = userName;
      this.password = password;
   }

   public final void onFail(final int errorStatus, final String errorMessage) {
      Diag.d("SigninService", "Failed to reLogin: " + this.userName
            + " error: " + errorStatus + " / " + errorMessage);
      final ServiceError error = new ServiceError(errorStatus, errorMessage);
      this.callback.onFailure(error);
   }

   public final void onSuccess(Object response) {
      JSONObject responseObject = (JSONObject) response;
      // A missing "id" reads as 0. With a stored id of 42, a response id of 0 or 7 is refused. A
      // stored id of 0 accepts any response.
      int consumerId = responseObject.optInt("id", 0);
      long currentConsumerId = this.signin.session.getConsumerId();
      // A different account is already signed in
      if (currentConsumerId > 0L && consumerId != currentConsumerId) {
         this.callback.onFailure(new ServiceError(SigninService.LoginCode
               .__alreadyLoggedIn__.getCode(), "Already logged in"));
      } else {
         // The entry for the username currently in the session is dropped before the new username
         // is added and set.
         this.signin.session
               .removeCachedAccount(this.signin.session.getUsername());
         this.signin.session.addCachedAccount(this.userName);
         this.signin.session.setUsername(this.userName);
         this.signin.session.setPassword(this.password);
         // The success payload is a new empty Object, so callers get no response data.
         this.callback.onSuccess(new Object());
      }
   }
}
