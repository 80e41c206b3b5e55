/*
 * Handles the reply to a registration request. A failure is logged with the username and passed on
 * as a ServiceError. On success the JSON is parsed into an MTRegisterResponse with Gson. The
 * workspace's Authentication then gets the request's user, the password and the deep-linking flag
 * before the response goes to the callback.
 */
package app.fleet2;

import com.talvolia.datamodel.Authentication;
import com.talvolia.datamodel.MTRegisterResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mivaren.auth.AuthenticationHelpers;
import com.mivaren.auth.RegisterRequest;
import com.mivaren.context.Diag;

import org.json.JSONObject;

import app.util.AuthResultHandler;
import app.errors.ServiceError;

public final class RegisterCallback implements
      AuthenticationHelpers.RequestCallback {
   public final boolean deepLinkingEnabled;
   public final String password;
   public final RegisterRequest registerRequest;
   public final String userName;
   public final AuthResultHandler callback;

   public RegisterCallback(final RegisterRequest registerRequest, final String password,
         final boolean deepLinkingEnabled, final AuthResultHandler callback,
         final String userName) {
      this.registerRequest = registerRequest;
      this.password = password;
      this.deepLinkingEnabled = deepLinkingEnabled;
      this.callback = callback;
      this.userName = userName;
   }

   public final void onFail(final int errorStatus, final String errorMessage) {
      Diag.d("SigninService", "Failed to register: " + this.userName
            + " error: " + errorStatus + " / " + errorMessage);
      final ServiceError error = new ServiceError(errorStatus, errorMessage);
      this.callback.onFailure(error);
   }

   public final void onSuccess(Object response) {
      JSONObject responseObject = (JSONObject) response;
      Gson gson = (new GsonBuilder()).create();
      // The JSONObject is turned back into text so Gson can map it. getWorkspace() and
      // getAuthentication() are dereferenced directly, so the response must carry both.
      MTRegisterResponse registerResponse = gson.fromJson(responseObject.toString(),
            MTRegisterResponse.class);
      Authentication authentication = registerResponse.getWorkspace().getAuthentication();
      // The username is taken from the request; the userName field is used only in the failure
      // log.
      authentication.setUsername(this.registerRequest.getUser());
      authentication.setPassword(this.password);
      authentication.setDeeplink(this.deepLinkingEnabled);
      this.callback.onSuccess(registerResponse);
   }
}
