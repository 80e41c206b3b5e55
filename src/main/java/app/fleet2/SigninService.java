/*
 * Runs sign-in and registration and manages the stored client configuration. loginUser,
 * loginUserSSO and registerUser call the authentication helpers and answer through
 * AuthResultHandler callbacks. initWorkspace writes a workspace's API key, cloud area, account id
 * and deep-link flag into the session, then calls updateWorkspace to copy profile, scoring type,
 * cached accounts, client config and theme. The can/is methods re-read the client config saved by
 * updateWorkspace and combine it with the session's customer flag and the offline field. The
 * session lock is held when reading apiKey or language and when writing preferences with
 * driveLogging or scoreType.
 */
package app.fleet2;

import android.content.Context;
import android.content.res.Resources;

import com.talvolia.datamodel.Authentication;
import com.talvolia.datamodel.BWClientConfig;
import com.talvolia.datamodel.BWIdentityFieldConfigPage;
import com.talvolia.datamodel.BWWorkspace;
import com.talvolia.datamodel.MTLoginResponse;
import com.talvolia.datamodel.MTRegisterResponse;
import com.talvolia.datamodel.ScoreType;
import com.talvolia.datamodel.Theme;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hach.fleet.R;
import com.mivaren.auth.AuthenticationHelpers;
import com.mivaren.auth.RegisterRequest;
import com.mivaren.context.CloudArea;
import com.mivaren.context.Diag;
import com.mivaren.context.FleetManager;

import java.util.Locale;

import org.json.JSONObject;

import app.storage.KeyValueStore;
import app.errors.ServiceError;
import app.auth.msal.MsalAuthenticationManager;
import app.ui.AuthRunnable;
import app.ui.ResultCallback;
import app.util.AccountSettings;
import app.util.AuthResultHandler;
import app.util.FeatureFlags;
import android.text.TextUtils;

/**
 * Manages the signin and configuration for the current instance
 *
 */
public final class SigninService implements LaunchAware {

   /**
    * Key for storing the latest client config
    */
   private static final String KEY_CLIENT_CONFIG_V2 = "keyClientConfigs_v2";

   /**
    * Key for storing the latest identity field configuration
    */
   private static final String KEY_IDENTITY_CONFIG = "keyIdentityConfig";

   /**
    * Provides access to local storage for the config items
    */
   public KeyValueStore configStore;

   /**
    * Helper to apply workspace attributes to the UI
    */
   public ThemeStyler workspaceHelper;

   /**
    * Session holds the account credentials and settings of the user
    */
   public AccountSettings session;

   /**
    * Local database
    */
   public DatabaseService repository;
   /**
    * Defines return codes from a login request
    */
   public enum LoginCode {
      /**
       * ReLoginCallback reports this code when the session already holds a different consumer id.
       */
      __alreadyLoggedIn__(-100);

      private final int code;

      LoginCode(int code) {
         this.code = code;
      }

      /** Returns the numeric code **/
      public int getCode() {
         return code;
      }
   }

   /**
    * When this is true and a config is saved, chat, announcements, feed, jobs, scores and trips
    * all report false. Join fleet and schedules ignore it.
    */
   public boolean offline;

   public SigninService() {
   }

   /**
    * Returns whether the last saved config allows off-duty tracking; true if none is saved
    *
    * @return
    */
   public final boolean loadOffDutyTrackingAllowed() {
      BWClientConfig config = loadClientConfig();
      return config == null || config.allowOffDutyTracking();
   }

   /** Returns the client configuration from the config store, or null **/
   public final BWClientConfig loadClientConfig() {
      // updateWorkspace stores the config as a JSON string, and it is parsed again on every call,
      // so each can/is check re-reads storage.
      String clientConfig = ((KeyValueStore) configStore).getString(KEY_CLIENT_CONFIG_V2);
      BWClientConfig result = null;

      if (clientConfig != null) {
         result = BWClientConfig.newClientConfig(clientConfig);
      }

      return result;
   }

   /**
    * The tenant may send an alternate configuration for identity fields
    */
   public final BWIdentityFieldConfigPage loadIdentityFieldConfig() {
      // No method in this class writes this key; the value is whatever the store holds under it.
      return (BWIdentityFieldConfigPage) ((KeyValueStore) configStore).getObject(
            BWIdentityFieldConfigPage.class, KEY_IDENTITY_CONFIG);
   }

   /**
    * Initializes the session from a workspace
    * item of the MTLoginResponse<workspaces/>
    *@param workspace
    */
   public final void initWorkspace(final BWWorkspace workspace) {

      Diag.d("SigninService", "initWorkspace: " + workspace);

      // The API key is stored with setApkVersion. loginUser later compares each workspace's API
      // key with getApkVersion() to mark the current workspace.
      String apk = workspace.getAppConfig().getApiKey();
      session.setApkVersion(apk);

      CloudArea cloud = AuthenticationHelpers.areaFromPersonalHost(
            workspace.getAppConfig().getPersonalDataHost());
      session.setCloudArea(cloud);

      int accountId = workspace.getAuthentication().getId();
      session.setConsumerId(accountId);

      boolean deeplink = workspace.getAuthentication().getDeeplink();
      // The preference and the field are set together under the session lock, so code that locks
      // the session sees them agree.
      synchronized (session) {
         session.preferences.putBoolean("a_dll", deeplink);
         session.driveLogging = deeplink;
      }
      session.setSsoToken(workspace.getAuthentication().getSsoType());
      updateWorkspace(workspace);

      /// Set active user for Crashlytics
      FirebaseCrashlytics.getInstance().setUserId(Integer.toString(accountId));
   }

   /**
    * Authenticate existing account/user
    */
   public final void loginUser(final String username, final String password,
         final boolean deepLinkingEnabled,
         final AuthResultHandler<MTLoginResponse> callback) {
      String apiKey;
      synchronized (session) {
         apiKey = session.apiKey;
      }
      // The result comes back only through the RequestCallback below, which turns the JSON into an
      // MTLoginResponse.
      AuthenticationHelpers.loginMT(apiKey, username,
            password, new AuthenticationHelpers.RequestCallback() {
               @Override public void onSuccess(Object responseData) {
                  JSONObject responseObject = (JSONObject) responseData;
                  Gson gson = (new GsonBuilder()).create();
                  MTLoginResponse loginResponse = gson.fromJson(
                        responseObject.toString(), MTLoginResponse.class);

                  // If the session has login info and its apkVersion is "K", the workspace whose
                  // API key is "K" is flagged current. updateWorkspace later reads the username
                  // and password from a workspace's Authentication, so every workspace is given
                  // them here.
                  for (BWWorkspace ws : loginResponse.getWorkspaces()) {

                     if (session.hasLoginInfo()
                           && ws.getAppConfig().getApiKey()
                           .equals(session.getApkVersion())) {
                        ws.setCurrentWorkspace(true);
                     }

                     // Copy any login info
                     Authentication auth = ws.getAuthentication();
                     auth.setUsername(username);
                     auth.setPassword(password);
                     auth.setDeeplink(deepLinkingEnabled);
                  }
                  callback.onSuccess(loginResponse);
               }

               @Override public void onFail(int errorCode,
                                            String errorMessage) {
                  Diag.d("SigninService", "Failed to login: "
                        + username + " error: " + errorCode + " / " + errorMessage);
                  callback.onFailure(new ServiceError(errorCode, errorMessage));
               }
            }
      );
   }

   /**
    * Authenticate existing account/user through SSO identity provider
    */
   public final void loginUserSSO(final Context context,
         final String identityProvider, final String identityToken,
         final boolean deepLinkingEnabled,
         final AuthResultHandler<MTLoginResponse> callback) {

      // Only the "AZURE-AD" provider is handled. Any other value, null included, fails at once
      // with status -1.
      if ("AZURE-AD".equals(identityProvider)) {

         String apiKey;
         synchronized (session) {
            apiKey = session.apiKey;
         }

         AuthResultHandler ssoCallback = new AuthResultHandler() {
            @Override public final void onSuccess(Object result) {

               MTLoginResponse response = (MTLoginResponse) result;
               Diag.d("SigninService", "loginUserSSO onSuccess");

               // A null response is passed on as a success with null. Unlike loginUser, only the
               // deep-link flag is copied, not the username or password.
               if (response != null) {
                  for (BWWorkspace workspace : response.getWorkspaces()) {

                     if (session.hasLoginInfo()
                           && workspace.getAppConfig().getApiKey()
                           .equals(session.getApkVersion())) {
                        workspace.setCurrentWorkspace(Boolean.TRUE);
                     }

                     // Copy any login info
                     Authentication authentication = workspace.getAuthentication();
                     authentication.setDeeplink(deepLinkingEnabled);
                  }
               }
               callback.onSuccess(response);

            }

            @Override public final void onFailure(ServiceError error) {
               Diag.d("SigninService", "loginUserSSO Failed: "
                     + error.statusCode + " / " + error.getErrorMessage());

               callback.onFailure(new ServiceError(error.statusCode, error.getErrorMessage()));

            }
         };

         // The AuthRunnable is posted to the MSAL worker's handler, which ensureWorker prepares
         // first.
         MsalAuthenticationManager.ensureWorker();
         MsalAuthenticationManager.workerHandler.post(
               new AuthRunnable(context, apiKey,
                     identityToken, ssoCallback, 2));

      } else {
         // unsupported SSO host
         Diag.d("SigninService", "loginUserSSO Failed: Unknown sso host");
         callback.onFailure(new ServiceError(-1, "loginUserSSO Failed: Unknown sso host"));
      }
   }

   /**
    * Register a new user and account
    */
   public final void registerUser(final Context context,
         final String tenancyId, final String firstName,
         final String lastName, final String userName,
         final String externalId, final String password,
         final boolean deepLinkingEnabled,
         final AuthResultHandler<MTRegisterResponse> callback) {
      String language;
      synchronized (session) {
         language = session.language;
      }
      // The language falls back from the session value to the app's locale resource, and then to
      // the device default language if that resource is missing.
      if (TextUtils.isEmpty(language)) {
         try {
            language = context.getResources().getString(R.string.locale);
         } catch (Resources.NotFoundException e) {
            language = Locale.getDefault().getLanguage();
         }
      }

      final RegisterRequest registerRequest;
      // A non-empty userName registers by username. Otherwise the external id is used, even if it
      // is empty as well.
      if (!TextUtils.isEmpty(userName)) {
         registerRequest = RegisterRequest.withUsername(userName, password, language);
      } else {
         registerRequest = RegisterRequest.withExternalId(externalId, password, language);
      }

      // The tenancy id is sent as the registration token only when it is non-empty.
      if (!TextUtils.isEmpty(tenancyId)) {
         registerRequest.setRegistrationToken(tenancyId);
      }

      registerRequest.setFirstName(firstName);
      registerRequest.setLastName(lastName);
      // RegisterCallback keeps the request so it can take the registered user from it on success.
      AuthenticationHelpers.registerMT(session.getApiKey(), registerRequest,
            new RegisterCallback(registerRequest, password, deepLinkingEnabled,
                  callback, userName));
   }

   /** Returns if ScoreEco should be the primary metric **/
   public final boolean isScoreEcoAsPrimary() {
      BWClientConfig config = loadClientConfig();
      return config != null && config.scoreEcoAsPrimary();
   }

   /** Returns if ScoreEcoGHG should be the eco metric **/
   public final boolean isScoreEcoGHGAsEco() {
      BWClientConfig config = loadClientConfig();
      return config != null && config.scoreEcoGHGAsEco();
   }

   public final boolean canShowChat() {
      BWClientConfig config = loadClientConfig();
      // Chat needs a saved config that enables it; with no config it is hidden. Customers and
      // offline mode also hide it.
      return config != null && config.showChat()
            && !session.isCustomer() && !offline;
   }

   public final boolean canShowAnnouncements() {
      BWClientConfig config = loadClientConfig();
      // With no saved config announcements are shown. With one, the config flag, non-customer and
      // online must all hold.
      return config == null || (config.showAnnouncements()
            && !session.isCustomer() && !offline);
   }

   public final boolean canShowFeed() {
      BWClientConfig config = loadClientConfig();
      // Because && binds tighter than ||, this means no config, or showFeed while online. The
      // customer flag plays no part.
      return config == null || config.showFeed() && !offline;
   }

   /** Returns if jobs can be displayed **/
   public final boolean canShowJobs() {
      BWClientConfig config = loadClientConfig();
      return config == null || (config.showJobs()
            && !offline);
   }

   /** Returns if join fleet can be displayed **/
   public final boolean canShowJoinFleet() {
      BWClientConfig config = loadClientConfig();
      // Only the config flag matters; neither offline nor customer state is checked.
      return config == null || config.showJoinFleet();
   }

   /** Returns if schedules can be displayed **/
   public final boolean canShowSchedules() {
      BWClientConfig config = loadClientConfig();
      // Like chat, schedules need a saved config. Offline state is not checked.
      return config != null && (config.showSchedules()
            && !session.isCustomer());
   }

   /** Returns if scores lists can be displayed **/
   public final boolean canShowScores() {
      BWClientConfig config = loadClientConfig();
      // Scores are hidden whenever the feed can show. With a config, online, non-customer and both
      // flags on, this returns false.
      return config == null || (config.showScores()
            && !session.isCustomer() && !offline && !canShowFeed());
   }

   /** Returns if trips can be displayed **/
   public final boolean canShowTrips() {
      BWClientConfig config = loadClientConfig();
      // Trips show when there is no config. Otherwise the flag, non-customer and online must all
      // hold.
      return config == null || (config.showTrips()
            && !session.isCustomer() && !offline);
   }

   /**
    * Update one or more of the accounts identifying properties (name, vin, etc)
    */
   public final void updateMyIdentity(final String firstName,
         final String lastName, final String vin, final String licensePlate,
         final ResultCallback callback) {
      // SettingsSaveCallback receives this service and the same four values, together with the
      // caller's callback.
      FleetManager.UpdateMyIdentity(null , firstName,
            lastName, null,  vin, licensePlate,
            new SettingsSaveCallback(this, firstName, lastName,
                  vin, licensePlate, callback));
   }

   /**
    * Captures properties from a workspace object into the active session
    */
   public final void updateWorkspace(final BWWorkspace workspace) {

      Diag.d("SigninService", "updateWorkspace: " + workspace);
      workspace.getAuthentication().getId();

      session.getConsumerId();

      session.setFirstName(workspace.getUserAccount().getFirstName());
      session.setLastName(workspace.getUserAccount().getLastName());
      // loginUser and RegisterCallback fill these Authentication fields in. After an SSO login
      // they hold whatever the server response carried.
      session.setUsername(workspace.getAuthentication().getUsername());
      session.setPassword(workspace.getAuthentication().getPassword());

      // The scoring type defaults to SCORE_MIVAREN; only "BW-IVMS" selects SCORE_LAFARGE. It is
      // stored under "a_ste" and in the field under the session lock.
      ScoreType scoreType = ScoreType.SCORE_MIVAREN;
      final String scoringSystemType = workspace.getAppConfig().getScoringSystemTypeId();
      if ("BW-IVMS".equals(scoringSystemType)) {
         scoreType = ScoreType.SCORE_LAFARGE;
      }
      synchronized (session) {
         session.preferences.putString("a_ste", scoreType.toString());
         session.scoreType = scoreType;
      }

      session.setVehicleClass(workspace.getClientConfig().getDefaultVehicleClass());
      session.setCustomer(workspace.getUserAccount().isCustomer());
      session.setMonitorDrive(workspace.getUserAccount().isSdkMonitoring());

      // By now getUsername() returns the new username, so its entry is removed. For a workspace
      // without an SSO type it is added again; for an SSO workspace it stays removed.
      session.removeCachedAccount(session.getUsername());

      if (TextUtils.isEmpty(workspace.getAuthentication().getSsoType())) {
         // keep track of the last login, by username
         session.addCachedAccount(workspace.getAuthentication().getUsername());
      }

      ((KeyValueStore) configStore).putString(
            KEY_CLIENT_CONFIG_V2
            , workspace.getClientConfig().toJsonString()
      );

      Theme theme = workspace.getTheme();
      // When multi-tenant is off, null is stored and applied in place of the workspace theme.
      if (!FeatureFlags.isMultiTenantEnabled(workspaceHelper.context)) {
         theme = null;
      }

      ((KeyValueStore) workspaceHelper.store).putObject(theme, "keyTheme");
      workspaceHelper.applyTheme(theme);

   }
}
