/*
 * Turns the backend's login reply into an MTLoginResponse and sets the Azure AD username on each
 * workspace before passing the reply on. The username comes from the account's own claims when
 * they contain a preferred_username. Otherwise it comes from the tenant profile matching the first
 * configured authority's tenant. With no username, the caller's loginResponse handler gets a
 * ServiceError; otherwise the parsed reply is posted to the main handler as TaskRunnable 25.
 * Failed requests are posted to the main handler with their body and code.
 */
package app.auth.msal;

import app.errors.ServiceError;

import com.talvolia.datamodel.Authentication;
import com.talvolia.datamodel.BWWorkspace;
import com.talvolia.datamodel.MTLoginResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IMultiTenantAccount;
import com.microsoft.identity.client.ITenantProfile;
import com.microsoft.identity.client.PublicClientApplicationConfiguration;
import com.microsoft.identity.common.java.authorities.Authority;
import com.microsoft.identity.common.java.authorities.AzureActiveDirectoryAuthority;
import com.mivaren.auth.AuthenticationHelpers;
import com.mivaren.context.Diag;

import app.tasks2.TaskRunnable;

import app.ui.RemoveOldTripsTask;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class LoginResponseCallback implements AuthenticationHelpers.RequestCallback {

    /**
     * Supplies the loginResponse handler used when no username can be found.
     */
    public final MsalCallback callback;
    /**
     * The MSAL result whose account provides the claims, tenant profiles and username.
     */
    public final IAuthenticationResult authResult;

    public LoginResponseCallback(MsalCallback callback, IAuthenticationResult authResult) {
        this.callback = callback;
        this.authResult = authResult;
    }

    @Override
    public void onFail(int code, String body) {
        MsalAuthenticationManager.mainHandler.post(new RemoveOldTripsTask(this, body, code));
    }

    @Override
    public void onSuccess(Object response) {
        // The response must be a JSONObject, or the cast throws. It is turned back into text so
        // Gson can map it onto MTLoginResponse.
        JSONObject json = (JSONObject) response;
        Gson gson = new GsonBuilder().create();
        MTLoginResponse loginResponse = gson.fromJson(json.toString(), MTLoginResponse.class);

        IMultiTenantAccount mtAccount = (IMultiTenantAccount) authResult.getAccount();
        Map<String, ?> claims = mtAccount.getClaims();
        boolean hasClaims = claims != null && !claims.isEmpty();
        // The claim is only checked for presence; the value used is the account's getUsername(),
        // not the claim itself.
        String username = (hasClaims && claims.get("preferred_username") != null) ? mtAccount.getUsername() : null;
        PublicClientApplicationConfiguration appConfig = MsalAuthenticationManager.msalApplication.getConfiguration();
        if (appConfig != null) {
            List<Authority> authorities = appConfig.getAuthorities();
            // Fall back to the tenant profile of the first configured authority.
            if (username == null && !authorities.isEmpty()) {
                // Assumes the first authority is an AzureActiveDirectoryAuthority, since the cast
                // fails for any other kind; its audience's tenant id keys the account's tenant
                // profiles.
                String tenantId = ((AzureActiveDirectoryAuthority)authorities.get(0)).getAudience().getTenantId();
                ITenantProfile tenantProfile = mtAccount.getTenantProfiles().get(tenantId);
                if (tenantProfile != null) {
                    Map<String, ?> tenantClaims = tenantProfile.getClaims();
                    boolean hasTenantClaims = tenantClaims != null && !tenantClaims.isEmpty();
                    username = (hasTenantClaims && tenantClaims.get("preferred_username") != null) ? tenantProfile.getUsername() : null;
                }
            }
        }

        if (username == null) {
            // Posted rather than called directly, so the failure reaches the handler on the main
            // thread, just as the success path does.
            MsalAuthenticationManager.mainHandler.post(() -> {
                Diag.d("MSALAuthenticationManager", "loginSSO onFail: no username");
                callback.loginResponse.onFailure(new ServiceError(-1, "No username in the Azure AD account"));
            });
        } else {
            // Each workspace's Authentication object is changed in place, so the posted
            // loginResponse carries the username and the fixed SSO type "AZURE-AD".
            for (BWWorkspace ws : loginResponse.getWorkspaces()) {
                Authentication auth = ws.getAuthentication();
                auth.setUsername(username);
                auth.setSsoType("AZURE-AD");
            }
            MsalAuthenticationManager.mainHandler.post(new TaskRunnable(25, this, loginResponse));
        }
    }
}
