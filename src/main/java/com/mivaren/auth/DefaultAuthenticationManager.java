/*
 * Keeps one user's credentials and token in a persistent Cache and gets a token through the
 * easy-register endpoint. The constructor compares a hash of api key and user with the stored one
 * and refuses a changed host for the same user. It then overwrites all cached fields, so the next
 * RetrieveToken always calls the server. RetrieveToken hands the authentication client a cached
 * token, the UNACTIVATED marker while an unactivated key waits out its one-day retry delay, or the
 * result of a fresh registration. State changes reach the listener on the main thread.
 */
package com.mivaren.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mivaren.context.CloudArea;
import com.mivaren.context.Diag;
import com.mivaren.http.Client;
import com.mivaren.http.HttpCallback;
import com.mivaren.util.Cache;
import com.mivaren.util.Digest;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultAuthenticationManager extends AuthenticationManager {

   // Amount of time to wait before trying to renew key if not activated
   private static final long REACTIVATE_DELAY_MS = (24 * 60 * 60 * 1000);

   private static final String TAG = "DefaultAuthMgr";

   /**
    * Keys under which each piece of state lives in the Cache, so the values outlive this object.
    */
   private static final String TOKEN_KEY = "TOKEN";
   private static final String USER_KEY = "USER";
   private static final String API_KEY = "API_KEY";
   private static final String HOST_KEY = "HOST_KEY";
   private static final String HOST_PERSONAL_KEY = "HOST_PERSONAL_KEY";
   private static final String LAST_ATTEMPT_KEY = "LAST_ATTEMPT";
   private static final String IDENTITY_ID_KEY = "IDENTITY_ID";
   private static final String ACTIVATED_KEY = "ACTIVATED";
   /**
    * Sent to the client in place of a real token while the api key is not activated.
    */
   private static final String UNACTIVATED = "UNACTIVATED";

   /**
    * The password is held only in memory and is never written to the cache, unlike the user and
    * api key.
    */
   private final String pass;

   /**
    * Last state reported to the listener; it starts at none and is used to drop repeated
    * notifications.
    */
   private AuthenticationResult authResult;

   private final Cache cache;

   /**
    * Throws IllegalArgumentException when the api key, user or password is null or empty. Throws
    * IllegalStateException if the stored user is the same but the stored host or area host
    * differs.
    */
   public DefaultAuthenticationManager(Context context, String apiKey, CloudArea area, String user, String pass, AuthenticationListener listener) {
      super(listener);
      // Only the application context is kept, through Cache, so an Activity passed in is not
      // retained.
      context = context.getApplicationContext();

      if (apiKey == null || apiKey.isEmpty()) throw new IllegalArgumentException("apiKey null or empty");
      if (user == null || user.isEmpty()) throw new IllegalArgumentException("user null or empty");
      if (pass == null || pass.isEmpty()) throw new IllegalArgumentException("password null or empty");

      // Set initial state to none
      authResult = new AuthenticationResult(AuthenticationResult.State.none, "");
      cache = new Cache(context);
      String host = AuthenticationHelpers.Host(context);
      String hostPersonal = AuthenticationHelpers.HostPersonal(context, area);

      // The stored signature must be read before User and ApiKey are overwritten below; otherwise
      // the two would always match.
      String newSig = UserSignature(apiKey, user);
      String sig = UserSignature();

      // User has changed
      if (!newSig.equals(sig)) {
         Diag.i(TAG, "Init AuthMgr with a new user");
      } else {
         Diag.i(TAG, "Init AuthMgr with the same user");
         // No user change but host or stage change, this should never happen (change target) without a reinstall
         if (((Host() != null) && !host.equals(Host()))
                 ||
                 ((HostPersonal() != null) && !hostPersonal.equals(HostPersonal())))
         {
            // The stored-host comparisons skip null, so a first run with nothing cached never
            // throws here.
            throw new IllegalStateException("Area (US/EU) or Target (PROD/STAGE) have changed but user is the same, please reinstall the application");
         }
      }

      // Store new credentials into the cache
      User(user);
      // From here every cached field is reset, even for the same user. The token is cleared, the
      // identity is set to -1, the last attempt to 0 and activated to false, so the first
      // RetrieveToken goes straight to easy-register.
      ApiKey(apiKey);

      Host(host);
      HostPersonal(hostPersonal);
      AccessToken(null);
      IdentityId(-1);
      LastAttempt(0);
      Activated(false);

      Diag.i(TAG, "AuthMgr configuration: " + CurrentConfiguration(area));

      // Assigned last; the final field must be set before the constructor ends, and nothing above
      // reads it.
      this.pass = pass;
   }

   /**
    * The small getter and setter pairs below read and write single cache entries.
    */
   private boolean Activated() { return cache.GetBool(ACTIVATED_KEY); }
   private void Activated(boolean activated) { cache.SetBool(ACTIVATED_KEY, activated); }

   private int IdentityId() { return cache.GetInt(IDENTITY_ID_KEY); }
   private void IdentityId(int identityId) { cache.SetInt(IDENTITY_ID_KEY, identityId); }

   private long LastAttempt() { return cache.GetLong(LAST_ATTEMPT_KEY); }
   private void LastAttempt(long msTicks) { cache.SetLong(LAST_ATTEMPT_KEY, msTicks); }
   /**
    * After the constructor stores 0, this is the full current epoch time in milliseconds, which is
    * always past the one-day retry delay.
    */
   private long MsSinceLastAttempt() { return System.currentTimeMillis() - LastAttempt(); }

   //@formatter:off

   /// Signature for this user
   @Override
   public String UserSignature() { return UserSignature(ApiKey(), User()); }

   /// Simple debug text
   private String CurrentConfiguration(CloudArea area) { return "\nsig:" + UserSignature() + "\napiKey:" + ApiKey() + "\narea:" + area + "\nhost:" + Host() + "\nhostPersonal:" + HostPersonal() + "\n"; }

   //@formatter:on

   private void OnUpdateStatus(AuthenticationResult newStatus) {
      // Don't notify about matching states
      if (authResult.equals(newStatus)) return;

      // Store most recent state
      authResult = new AuthenticationResult(newStatus);

      // Notify the owning client on the main thread that the state has changed
      new Handler(Looper.getMainLooper()).post(() -> notifyListener(this, newStatus));
   }

   /// Static function that can be used before the manager has been created, for checking if user has changed
   public static String UserSignature(String apiKey, String user) {
      // Returns null if either part is null. The joined text is lowercased with Locale.US, so api
      // key K with user Bob and api key k with user bob both hash "k|bob" and count as the same
      // user.
      if (apiKey == null || user == null) return null;
      // signature of api-key and username = hash(api-key|username)
      // Must be lower case ASCII
      return Digest.Sha256((apiKey + "|" + user).toLowerCase(Locale.US));
   }

   /**
    * Unlike AuthenticationHelpers, this calls the callback straight from the HTTP callback without
    * posting to a handler. The host passed in is the area host.
    */
   private void easyRegister(String apiKey, String host, String username, String password, final EasyRegisterCallback callback) {
      byte[] jsonBytes = Client.EMPTY_BODY;
      try {
         JSONObject jobj = new JSONObject();
         jobj.put("username", username);
         jobj.put("password", password);
         jsonBytes = jobj.toString().getBytes();
      } catch (JSONException e) { /* won't happen */ }
      Client client = Client.DefaultHttpClient();
      Context context = client.requireContext();
      client.Post(host + "/v1/identity-easy-register",
            Client.NO_PARAMS, AuthenticationHelpers.httpHeaders(context, apiKey), jsonBytes, new HttpCallback() {
               @Override
               public void Call(int responseCode, String jsonError, String responseBody, Map<String, List<String>> headers) {
                  try {
                     // A 200 reply with a body that is not JSON, or one missing id, accessToken or
                     // isClientActivated, throws here and ends in onFail with code 200.
                     JSONObject body = new JSONObject(responseBody);
                     if (responseCode == 200) {
                        // Extract from API call
                        int id = body.getInt("id");
                        String accessToken = body.getString("accessToken");
                        boolean isClientActivated = body.getBoolean("isClientActivated");
                        callback.onSuccess(id, isClientActivated, accessToken);
                     } else {
                        JSONObject error = body.optJSONObject("error");
                        if (error != null) {
                           // The error message is used if there is one; otherwise the whole raw
                           // body becomes the failure text.
                           jsonError = error.optString("message", responseBody);
                        }
                        else {
                           jsonError = responseBody;
                        }
                        callback.onFail(responseCode, jsonError);
                     }
                  } catch (JSONException e) {
                     // An empty body is replaced with the exception text so the failure message is
                     // never blank; otherwise the raw body is reported.
                     if (responseBody.isEmpty()) responseBody = "JSONException: " + e;
                     Diag.e(TAG, responseBody);
                     callback.onFail(responseCode, responseBody);
                  }
               }
            });
   }

   /**
    * Static entry point used by the posted lambda in OnUpdateStatus; it forwards to the listener
    * held by the base class.
    */
   private void notifyListenerInstance(AuthenticationResult authStatus) {
      listener.OnUpdateState(authStatus);
   }

   public static void notifyListener(DefaultAuthenticationManager mgr, final AuthenticationResult authStatus) {
      mgr.notifyListenerInstance(authStatus);
   }


   // ------------------ Authentication Manager Interface -----------------
   //@formatter:off
   
	@Override	public synchronized String AccessToken() { return cache.GetString(TOKEN_KEY); }
	/**
	 * Each getter reads the current cache value on every call, so a value written elsewhere
	 * through the same cache is seen at once.
	 */
	@Override	public String User() { return cache.GetString(USER_KEY); }
	@Override	public String ApiKey() { return cache.GetString(API_KEY); }
	@Override	public String Host() { return cache.GetString(HOST_KEY); }
	@Override	public String HostPersonal() { return cache.GetString(HOST_PERSONAL_KEY); }

	/**
	 * Storing null is how the token is cleared; AccessToken() then returns whatever the cache
	 * yields for null, which RetrieveToken tests against null.
	 */
	private void AccessToken(String accessToken) { cache.SetString(TOKEN_KEY, accessToken); }
	private void User(String user) { cache.SetString(USER_KEY, user); }
	private void ApiKey(String apiKey) { cache.SetString(API_KEY, apiKey); }
	private void Host(String host) { cache.SetString(HOST_KEY, host); }
	private void HostPersonal(String hostPersonal) { cache.SetString(HOST_PERSONAL_KEY, hostPersonal); }

	//@formatter:on

 	@Override
	public void OnInvalidToken(final int statusCode, AuthenticationClient client) {
		// All tokens get cleared on any invalidation
		AccessToken(null);
		// Now re-authenticate, same as first time
		RetrieveToken(client);
	}

    /**
     * Result of the easy-register call. On failure the code is the HTTP status, which can be 200
     * when the reply could not be parsed.
     */
    public interface EasyRegisterCallback {
        void onSuccess(int identityId, boolean isClientActivated, String accessToken);

        void onFail(int code, String errorMessage);

    }
    @Override
	public void RetrieveToken(AuthenticationClient client) {
        // Decides in this order: drop the token if not activated; if not activated and under
        // REACTIVATE_DELAY_MS (24*60*60*1000 = 86,400,000 ms, one day, which fits in int
        // arithmetic) since the last attempt, return UNACTIVATED; return a cached token if
        // present; otherwise call easy-register.
        Diag.d(TAG, "Retrieving token, activated: " + Activated() + " last attempt: " + MsSinceLastAttempt());
        // Drop any token while not activated
        if (!Activated()) {
        	// A token saved while unactivated is never handed out; it is dropped on the next call.
        	AccessToken(null);
        }
        // Retry once a day if api-key did not activate last time
        if (!Activated() && (MsSinceLastAttempt() < REACTIVATE_DELAY_MS)) {
            Diag.d(TAG, "Not activated and too soon since last try.");
            // No network call is made; the client gets the stored identity id and user with the
            // UNACTIVATED marker.
            client.OnUpdateToken(IdentityId(), User(), UNACTIVATED);
            return;
        }
        // Only reached when activated, or when unactivated but the day has passed and the token
        // was just cleared above; in that second case this is null and registration runs again.
        if (AccessToken() != null) {
            Diag.d(TAG, "Returning cached token");
            client.OnUpdateToken(IdentityId(), User(), AccessToken());
            return;
        }

        // The password is taken from memory because it is not cached. The callbacks below may run
        // on the HTTP client's thread.
        Diag.d(TAG, "Calling easy-register");

        // Must call back to whomever owns the authentication client and cache it's result
        easyRegister(ApiKey(), HostPersonal(), User(), pass, new EasyRegisterCallback() {
			@Override
			public void onFail(int code, String errorMessage) {
            	AuthenticationResult.State authState = AuthenticationResult.State.unspecified_error;

                // The status maps to a state: 400 gives invalid_credentials, 401 pwd_expired and
                // 403 user_disabled. Any other code, including 200 from a parse failure, gives
                // unspecified_error.
                if (code == 400)
                    authState = AuthenticationResult.State.invalid_credentials;
                else if (code == 401)
                    authState = AuthenticationResult.State.pwd_expired;
                else if (code == 403)
                    authState = AuthenticationResult.State.user_disabled;

                Diag.e(TAG, "Register Failure: " + code + ", " + errorMessage);

                AccessToken(null);
                // The client is called with identity 0 and empty strings. LastAttempt and
                // Activated are left unchanged, so the next RetrieveToken will try to register
                // again.
                client.OnUpdateToken(0, "", "");
				// The listener is told only if the state differs from the last one reported,
				// because equality ignores the message.
				OnUpdateStatus(new AuthenticationResult(authState, errorMessage));
			}

			@Override
			public void onSuccess(int identityId, boolean isClientActivated, String accessToken) {
				Diag.d(TAG, "Register success, activate " + isClientActivated);
				// The token is stored even when unactivated, but the next RetrieveToken drops it
				// because Activated is false.
				AccessToken(accessToken);
				IdentityId(identityId);
				Activated(isClientActivated);
				// Recording the time starts the one-day wait that RetrieveToken enforces while the
				// key is not activated.
				LastAttempt(System.currentTimeMillis());
				// Reads back the flag just stored, which equals isClientActivated.
				if (Activated()) {
					client.OnUpdateToken(IdentityId(), User(), accessToken);
					OnUpdateStatus(new AuthenticationResult(AuthenticationResult.State.authenticated, "Authenticated"));
				} else {
                    // The client gets the marker instead of the token it received, and the
                    // listener sees the unactivated state.
                    client.OnUpdateToken(IdentityId(), User(), UNACTIVATED);
                    OnUpdateStatus(new AuthenticationResult(AuthenticationResult.State.unactivated, "Unactivated token, apiKey has reached its limit"));
				}
			}
		});
	}

}
