/*
 * Runs SigninService against a local sign-in server holding one workspace and one account, and
 * checks what loginUser reports for a right and a wrong password. Each test starts the server on
 * port 443 and stops it afterwards. The login helper turns the asynchronous callback into a return
 * value.
 */
package app.fleet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talvolia.datamodel.BWWorkspace;
import com.talvolia.datamodel.MTLoginResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.SignedIn;
import app.errors.ServiceError;
import app.util.AuthResultHandler;
import signin.SigninServer;

@RunWith(RobolectricTestRunner.class)
public class SigninServiceTest {

    private SigninServer server;
    private SigninService signin;

    @Before
    public void setUp() throws Exception {
        server = SigninServer.start(443);
        JSONObject config = new JSONObject().put("clientConfigs",
                new JSONArray().put(new JSONObject().put("id", "SHOW_SCHEDULING").put("value", "1")));
        server.addWorkspace(new SigninServer.Workspace(5, "fleet-app-key", "Fleet", com.mivaren.auth.AuthenticationHelpers.HOST_PRD_US, null, config));
        // The account is tied to the workspace by the shared API key "fleet-app-key", which the
        // first test reads back from the workspace's app config.
        server.addAccount("fleet-app-key", "ann@fleet.test", "secret", "Ann", "Lee");
        Context context = SignedIn.app();
        signin = (SigninService) ServiceFactory.getInstance(context).getService(23);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Object login(String password) throws Exception {
        // A one-element array lets the anonymous handler, which can only capture effectively final
        // locals, hand back either the response or the ServiceError, and SignedIn.until waits
        // until one of them is set.
        final Object[] result = new Object[1];
        signin.loginUser("ann@fleet.test", password, true, new AuthResultHandler<MTLoginResponse>() {
            @Override public void onSuccess(MTLoginResponse response) { result[0] = response; }
            @Override public void onFailure(ServiceError error) { result[0] = error; }
        });
        SignedIn.until(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void aSignInReturnsTheAccountsWorkspace() throws Exception {
        MTLoginResponse response = (MTLoginResponse) login("secret");
        BWWorkspace workspace = response.getWorkspaces().get(0);
        assertEquals("ann@fleet.test", workspace.getAuthentication().getUsername());
        assertEquals("Ann", workspace.getUserAccount().getFirstName());
        assertEquals("fleet-app-key", workspace.getAppConfig().getApiKey());
        assertTrue(workspace.getAuthentication().getDeeplink());
        assertTrue(workspace.isCurrentWorkspace());
    }

    @Test
    public void aWrongPasswordIsReportedAsAFailure() throws Exception {
        // A wrong password must reach onFailure, so the result is a ServiceError and not a
        // response.
        Object result = login("wrong");
        assertNotNull(result);
        assertTrue(result instanceof ServiceError);
    }
}
