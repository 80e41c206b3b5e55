/*
 * Handles the result of a registration started from a deep link. A failure is logged and shown
 * through the activity's result display as unsuccessful. A success sets up the workspace carried
 * in the response, logs the username and moves on to the activity's phone-state permission check.
 */
package app.callbacks;

import com.talvolia.activities.DeepLinkActivity;
import com.talvolia.datamodel.MTRegisterResponse;
import com.mivaren.context.Diag;

import app.fleet2.SigninService;
import app.util.AuthResultHandler;
import app.errors.ServiceError;

public final class DeepLinkRegisterCallback implements AuthResultHandler {

   public final DeepLinkActivity activity;

   public final SigninService workspaceManager;

   public final String username;

   public DeepLinkRegisterCallback(DeepLinkActivity activity, SigninService workspaceManager, String username) {
      this.activity = activity;
      this.workspaceManager = workspaceManager;
      this.username = username;
   }

   @Override
   public void onFailure(ServiceError error) {
      Diag.d("DeepLinkActivity", "Deep Link: registration failed: " + error.toString());
      activity.showResult("Registration failed", false);
   }

   @Override
   public void onSuccess(Object result) {
      // The result must be an MTRegisterResponse; any other type throws ClassCastException here.
      MTRegisterResponse response = (MTRegisterResponse) result;
      workspaceManager.initWorkspace(response.getWorkspace());
      Diag.d("DeepLinkActivity", "Deep Link: logged in as -> " + username);
      DeepLinkActivity.checkPhoneStatePermission(activity);
   }
}
