/*
 * Stores the MSAL session in a Cache under *_MS_KEY entries: user, API key, hosts, access token,
 * identity id, activation flag and last attempt time. It runs token retrieval on a shared
 * background HandlerThread. The worker thread, both handlers and the MSAL client are static, so
 * every manager and the callback classes share them. ensureWorker must run before anything posts
 * to workerHandler, and shutdown clears the worker side again. RetrieveToken queues TaskRunnable
 * 23 on the worker, and status changes reach the main thread through OnUpdateStatus.
 */
package app.auth.msal;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.talvolia.datamodel.MTLoginResponse;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.hach.fleet.R;
import com.mivaren.auth.AuthenticationClient;
import com.mivaren.auth.AuthenticationHelpers;
import com.mivaren.auth.AuthenticationManager;
import com.mivaren.auth.AuthenticationResult;
import com.mivaren.context.CloudArea;
import com.mivaren.context.Diag;
import com.mivaren.util.Cache;
import com.mivaren.util.Digest;

import app.tasks2.TaskRunnable;

import app.callbacks2.AuthCapabilityListener;

import app.util.AuthResultHandler;

import java.lang.ref.WeakReference;
import java.util.Locale;

public final class MsalAuthenticationManager extends AuthenticationManager {

    /**
     * Null means no worker exists; ensureWorker creates the thread and both handlers together.
     */
    public static HandlerThread workerThread;
    /**
     * Created only by ensureWorker, so it stays null until that has run once; shutdown leaves it
     * in place.
     */
    public static Handler mainHandler;
    public static Handler workerHandler;
    /**
     * Single-account MSAL client; LoginResponseCallback reads its configuration, and shutdown
     * creates it when it is still null.
     */
    public static ISingleAccountPublicClientApplication msalApplication;
    public final WeakReference<Context> contextRef;
    public final Cache cache;
    /**
     * The last status forwarded; OnUpdateStatus compares against it so repeated statuses are
     * dropped.
     */
    public AuthenticationResult lastResult;

    public MsalAuthenticationManager(
            Context context,
            String apiKey,
            CloudArea area,
            String user,
            AuthCapabilityListener listener) {

        super(listener);
        // The application context replaces the one passed in before it goes to the weak reference,
        // the Cache and the host helpers.
        context = context.getApplicationContext();
        contextRef = new WeakReference(context);
        if (apiKey == null || apiKey.isEmpty()) {
            throw new IllegalArgumentException("apiKey null or empty");
        } else if (user == null || user.isEmpty()) {
            throw new IllegalArgumentException("user null or empty");
        } else {
            lastResult = new AuthenticationResult(AuthenticationResult.State.none, "");
            cache = new Cache(context);
            String host = AuthenticationHelpers.Host(context);
            String hostPersonal = AuthenticationHelpers.HostPersonal(context, area);
            // UserSignature() still reads the values cached by an earlier run, because they are
            // only overwritten below. For the same user, a stored host or personal host that
            // differs throws IllegalStateException, while a stored null counts as a match. A
            // different user skips the check.
            if (UserSignature(apiKey, user).equals(UserSignature())) {
                if ((Host() == null || host.equals(Host()))
                    && (HostPersonal() == null || hostPersonal.equals(HostPersonal()))) {
                    Diag.i("MSALAuthenticationManager", "Init AuthMgr with the same user");
                } else {
                    throw new IllegalStateException("Area (US/EU) or Target (PROD/STAGE) have changed but user is the same, please reinstall the application");
                }
            } else {
                Diag.i("MSALAuthenticationManager", "Init AuthMgr with a new user");
            }

            // Every construction resets the session, even for the same user: token cleared,
            // identity id -1, last attempt 0 and not activated.
            cache.SetString("USER_MS_KEY", user);
            cache.SetString("API_MS_KEY", apiKey);
            cache.SetString("HOST_MS_KEY", host);
            cache.SetString("HOST_PERSONAL_MS_KEY", hostPersonal);
            AccessToken(null);
            cache.SetInt("IDENTITY_ID_MS_KEY", -1);
            cache.SetLong("LAST_ATTEMPT_MS_KEY", 0L);
            cache.SetBool("ACTIVATED_MS_KEY", false);
            StringBuilder sb = new StringBuilder();
            sb.append("\nsig:").append(this.UserSignature()).append("\n");
            // The key is logged only as "***", or as "null" when absent.
            sb.append("apiKey:").append(this.ApiKey() != null ? "***" : null).append("\n");
            sb.append("area:").append(area).append("\n");
            sb.append("host:").append(this.Host()).append("\n");
            sb.append("hostPersonal:").append(this.HostPersonal()).append("\n");
            Diag.i("MSALAuthenticationManager", "AuthMgr configuration: " + sb);
        }
    }

    public void AccessToken(String newValue) {
        // Passing null clears the stored token.
        cache.SetString("MS_TOKEN_MS_KEY", newValue);
    }

    @Override
    public synchronized String AccessToken() {
        return cache.GetString("MS_TOKEN_MS_KEY");
    }

    @Override
    public String ApiKey() {
        return cache.GetString("API_MS_KEY");
    }

    @Override
    public String Host() {
        return cache.GetString("HOST_MS_KEY");
    }

    @Override
    public String HostPersonal() {
        return cache.GetString("HOST_PERSONAL_MS_KEY");
    }

    @Override
    public String User() {
        return cache.GetString("USER_MS_KEY");
    }

    @Override
    public String UserSignature() {
        return UserSignature(this.ApiKey(), this.User());
    }

    @Override
    public void OnInvalidToken(int errorCode, AuthenticationClient client) {
        // The token is cleared before a new one is requested, so AccessToken() returns null in the
        // meantime.
        AccessToken(null);
        RetrieveToken(client);
    }

    public void OnUpdateStatus(AuthenticationResult status) {
        // Relies on AuthenticationResult.equals. Two identical statuses in a row produce one post
        // of TaskRunnable 24. mainHandler must already exist, which RetrieveToken's ensureWorker
        // call provides.
        if (!lastResult.equals(status)) {
            lastResult = new AuthenticationResult(status);
            mainHandler.post(new TaskRunnable(24, this, status));
        }
    }

    @Override
    public synchronized void RetrieveToken(AuthenticationClient client) {
        // Called first because shutdown may have nulled workerHandler.
        ensureWorker();
        workerHandler.post(new TaskRunnable(23, this, client));
    }

    public static void notifyState(MsalAuthenticationManager manager, AuthenticationResult status) {
        manager.listener.OnUpdateState(status);
    }

    // SHA-256 of the lower-cased "apiKey|user" pair, or null if either is missing.
    public static String UserSignature(String apiKey, String user) {
        String sig = null;
        if (apiKey != null && user != null) {
            // Lower-casing makes the signature ignore case: apiKey "Key1" with user "Ann" hashes
            // "key1|ann", the same text as "KEY1" with "ann".
            sig = Digest.Sha256((apiKey + "|" + user).toLowerCase(Locale.US));
        }
        return sig;
    }

    public static void ensureWorker() {
        if (workerThread == null) {
            // The second argument is the thread priority given to the HandlerThread.
            workerThread = new HandlerThread("msal thread", 10);
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static void shutdown(Context context) {
        ensureWorker();
        // The sign-out is queued before the quit below. quitSafely still delivers messages already
        // due, so it runs on the worker.
        workerHandler.post(() -> {
            // Signs the MSAL account out, creating the client first if this process has none.
            try {
                if (msalApplication == null) {
                    msalApplication = PublicClientApplication.createSingleAccountPublicClientApplication(context, R.raw.microsoft_auth_release);
                }
                msalApplication.signOut();
            } catch (Exception e) {
                Diag.d("MSALAuthenticationManager", "signOut failure: " + e);
            }
        });
        if (workerThread != null) {
            workerThread.quitSafely();
            // After shutdown the worker's statics are null until the next ensureWorker call. The
            // main-thread handler stays, so callbacks still pending can post their results.
            workerHandler = null;
            workerThread = null;
        }
    }

    /**
     * Base for the MSAL callbacks. The caller fills in loginResponse before use, and the final
     * outcome of a sign-in is reported to it.
     */
    public abstract static class MsalCallbackBase implements AuthenticationCallback {

        public String accountId;
        public String tenantId;
        public AuthResultHandler<MTLoginResponse> loginResponse;
    }

}
