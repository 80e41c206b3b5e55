/*
 * Resolves the backend base URL from the app's manifest meta-data (production or staging) and, for
 * personal endpoints, from the chosen cloud area. It also sends the identity requests (login,
 * multi-tenant login, SSO, register and password reset) as JSON POSTs with a shared header set.
 * Each request captures a Handler on the calling thread before it starts. When the HTTP reply
 * arrives, handleResponse turns it into a RequestCallback success or failure and posts that result
 * back to the captured handler. Password reset and plain login go to the area host; the
 * multi-tenant, SSO and register calls go to the host from Host.
 */
package com.mivaren.auth;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import com.mivaren.context.CloudArea;
import com.mivaren.context.CloudTarget;
import com.mivaren.context.Data;
import com.mivaren.context.Diag;
import com.mivaren.http.Client;
import com.mivaren.http.HttpCallback;
import com.mivaren.util.HandlerUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationHelpers {

    /**
     * Base URLs, one for each target and area pair; callers add a path such as
     * "/v1/identity-login". areaFromPersonalHost matches against these same constants.
     */
    public static final String HOST_PRD_US = "https://bw.api.tl";
    public static final String HOST_PRD_EU = "https://bw.eu.api.tl";
    public static final String HOST_STG_US = "https://bw-dev.api.tl";
    public static final String HOST_STG_EU = "https://bw-dev.eu.api.tl";
    private static final String TAG = "AuthenticationHelpers";

    // @formatter:off
    public interface RequestCallback<T> {
        /**
         * Receives the parsed JSON body of a 200 response, delivered through the handler captured
         * when the request started.
         */
        void onSuccess(T payload);
        /**
         * Code is the HTTP status, or -1 when the reply body could not be parsed as JSON or when
         * failWithMessage is used.
         */
        void onFail(int code, String error);
    }
    // @formatter:on

    public static String Host(Context context) {
        // Returns the US host of the current target whatever the area, so PRD gives HOST_PRD_US
        // and STG gives HOST_STG_US. Target only yields PRD or STG, so the default branch is
        // reached only if that changes.
        CloudTarget target = Target(context);
        switch (target) {
            case PRD:
                return HOST_PRD_US;
            case STG:
                return HOST_STG_US;
            default:
                throw new RuntimeException("Unknown Target");
        }
    }

    /**
     * Picks by target first, then by area; for example STG with EU returns HOST_STG_EU. Every
     * inner case returns or throws, so no case falls through into the next target.
     */
    public static String HostPersonal(Context context, CloudArea area) {
        CloudTarget target = Target(context);
        switch (target) {
            case PRD:
                switch (area) {
                    case US:
                        return HOST_PRD_US;
                    case EU:
                        return HOST_PRD_EU;
                    default:
                        throw new RuntimeException("Unknown Area");
                }
            case STG:
                switch (area) {
                    case US:
                        return HOST_STG_US;
                    case EU:
                        return HOST_STG_EU;
                    default:
                        throw new RuntimeException("Unknown Area");
                }
            default:
                throw new RuntimeException("Unknown Target");
        }
    }

    public static CloudArea areaFromPersonalHost(String hostPersonal) {
        // A missing stored host maps to US.
        if (hostPersonal == null) {
            return CloudArea.US;
        } else if (HOST_PRD_EU.endsWith(hostPersonal)) {
            // Each test asks whether the constant ends with the argument, so passing the full
            // stored host matches its own constant. Because the EU constants are tested first, a
            // shorter tail shared by an EU and a US constant resolves to EU. A string that is the
            // tail of no constant throws.
            return CloudArea.EU;
        } else if (HOST_STG_EU.endsWith(hostPersonal)) {
            return CloudArea.EU;
        } else if (HOST_PRD_US.endsWith(hostPersonal)) {
            return CloudArea.US;
        } else if (HOST_STG_US.endsWith(hostPersonal)) {
            return CloudArea.US;
        } else {
            throw new RuntimeException("Unknown Host");
        }
    }

    /**
     * Reads the target from the application's manifest meta-data. Only a value equal to the name
     * of CloudTarget.STG selects staging; an absent or different value gives PRD.
     */
    public static CloudTarget Target(Context context) {
        // stg is always set to dev
        ApplicationInfo appInfo = getApplicationInfo(context);
        // Needs the ApplicationInfo to have been fetched with GET_META_DATA, otherwise metaData
        // would not be filled in.
        String targetString = appInfo.metaData.getString("com.tourmalinelabs.target");
        if (CloudTarget.STG.toString().equals(targetString)) {
            return CloudTarget.STG;
        } else {
            return CloudTarget.PRD;
        }
    }

    private static ApplicationInfo getApplicationInfo(Context context) {
        // ApplicationInfo flag changed in Android 33
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 the int-flag overload of getApplicationInfo is deprecated, so the flags
            // are wrapped in ApplicationInfoFlags there.
            return getApplicationInfo33(context);
        } else {
            return getApplicationInfoPre33(context);
        }
    }

    private static ApplicationInfo getApplicationInfo33(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(
                  context.getPackageName(),
                  PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA));
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup of the app's own package name failing is treated as a broken install and
            // raised unchecked, so callers such as Target need no checked exception.
            throw new IllegalStateException("Failed to read package info missing");
        } catch (Exception e) {
            // Any other failure, for example the package manager service being unreachable, is
            // rethrown with its cause attached.
            throw new RuntimeException("Package manager has died", e);
        }
    }

    private static ApplicationInfo getApplicationInfoPre33(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(
                  context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Failed to read package info missing");
        } catch (Exception e) {
            throw new RuntimeException("Package manager has died", e);
        }
    }

    /**
     * Parses the body before looking at the status, so even a 200 reply whose body is not JSON
     * (for example an empty body) ends in onFail with code -1. All outcomes are posted to the
     * given handler, never called inline.
     */
    public static void handleResponse(
          Handler handler,
          int responseCode,
          String jsonError,
          String responseBody,
          RequestCallback<JSONObject> callback) {
        try {
            JSONObject body = new JSONObject(responseBody);
            if (responseCode == 200) {
                handler.post(() -> deliverSuccess(callback, body));
            } else {
                // On a non-200 reply the server's error.message wins. The transport's jsonError is
                // kept only when there is no error object or it has no message.
                JSONObject error = body.optJSONObject("error");
                if (error != null) {
                    jsonError = error.optString("message", jsonError);
                }
                // A final copy is needed because jsonError is reassigned above and lambdas can
                // only capture effectively final locals.
                final String failMessage = jsonError;
                handler.post(() -> deliverFail(callback, responseCode, failMessage));
            }
        } catch (JSONException e) {
            // The parse failure is logged and reported with code -1 through deliverFailMessage.
            String errMsg = "Parsing error: " + e;
            Diag.e(TAG, errMsg);
            handler.post(() -> deliverFailMessage(callback, errMsg));
        }
    }

    /**
     * Builds a new map on every call, so callers may change it freely. It carries the JSON content
     * type, the caller's api key, the device id and the OS name and version.
     */
    public static Map<String, String> httpHeaders(Context context, String apiKey) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("api-key", apiKey);
        headers.put("deviceUUID", Data.DeviceId(context));
        headers.put("OSName", Data.getOsName());
        headers.put("OSVersion", Data.getOsVersion());
        headers.put("sdkVersion", "21.0.23042802");
        return headers;
    }

    // ----------------- API calls
    // @formatter:off

    public static void login(String apiKey, CloudArea area,
                             String username, String password,
                             final RequestCallback<JSONObject> callback) {
        // Captured on the calling thread before the request starts, so the result is delivered
        // back there rather than on the HTTP callback's thread.
        final Handler handler = HandlerUtils.currentHandler();
        // Stays the empty body if JSON building were to throw; org.json only throws here for
        // non-finite numbers, and only strings are put.
        byte[] jsonBytes = Client.EMPTY_BODY;
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("username", username);
            jobj.put("password", password);
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            jsonBytes = jobj.toString().getBytes();
        } catch (JSONException e) { /* won't happen */ }
        Client client = Client.DefaultHttpClient();
        // The default client supplies the Context used both for choosing the host and for the
        // device-id header.
        Context context = client.requireContext();
        // Plain login goes to the area's host, unlike the multi-tenant calls below, which use
        // Host.
        client.Post(HostPersonal(context, area) + "/v1/identity-login",
                Client.NO_PARAMS, httpHeaders(context, apiKey), jsonBytes, new HttpCallback() {
                    @Override
                    public void Call(int responseCode, String jsonError, String responseBody, Map<String, List<String>> headers) {
                        handleResponse(handler, responseCode, jsonError, responseBody, callback);
                    }
                });
    }

    public static void loginMT(String apiKey,
                            String username, String password,
                            final RequestCallback<JSONObject> callback) {
        final Handler handler = HandlerUtils.currentHandler();
        byte[] jsonBytes = Client.EMPTY_BODY;
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("username", username);
            jobj.put("password", password);
            jsonBytes = jobj.toString().getBytes();
        } catch (JSONException e) { /* won't happen */ }
        Client client = Client.DefaultHttpClient();
        Context context = client.requireContext();
        // Multi-tenant login always uses the target's US host; no area is taken.
        client.Post(Host(context) + "/v1/multi-tenant/identity-login",
                Client.NO_PARAMS, httpHeaders(context, apiKey), jsonBytes, new HttpCallback() {
                    @Override
                    public void Call(int responseCode, String jsonError, String responseBody, Map<String, List<String>> headers) {
                        handleResponse(handler, responseCode, jsonError, responseBody, callback);
                    }
                });
    }

    // SSO login integrated users
    public static void loginSSO(String apiKey,
                                String ssoType, String appToken, String registrationToken,
                                final RequestCallback<JSONObject> callback) {
        final Handler handler = HandlerUtils.currentHandler();
        byte[] jsonBytes = Client.EMPTY_BODY;
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("ssoType", ssoType);
            // The app token is sent under the key ssoToken.
            jobj.put("ssoToken", appToken);
            // The registration token is optional and is left out of the body entirely when null,
            // not sent as JSON null.
            if (registrationToken != null) {
                jobj.put("registrationToken", registrationToken);
            }
            jsonBytes = jobj.toString().getBytes();
        } catch (JSONException e) { /* won't happen */ }
        Client client = Client.DefaultHttpClient();
        Context context = client.requireContext();
        client.Post(Host(context) + "/v1/multi-tenant/sso-identity-register",
                Client.NO_PARAMS, httpHeaders(context, apiKey), jsonBytes, new HttpCallback() {
                    @Override
                    public void Call(int responseCode, String jsonError, String responseBody, Map<String, List<String>> headers) {
                        handleResponse(handler, responseCode, jsonError, responseBody, callback);
                    }
                });
    }

    /**
     * registerRequest must not be null; each null field is omitted from the body, so the server
     * sees only the fields that were set.
     */
    public static void registerMT(String apiKey, RegisterRequest registerRequest, final RequestCallback<JSONObject> callback) {
        final Handler handler = HandlerUtils.currentHandler();
        byte[] jsonBytes = Client.EMPTY_BODY;
        try {
            JSONObject jobj = new JSONObject();

            if (registerRequest.getExternalId() != null) {
                jobj.put("externalId", registerRequest.getExternalId());
            }

            if (registerRequest.getUsername() != null) {
                jobj.put("username", registerRequest.getUsername());
            }

            if (registerRequest.getPassword() != null) {
                jobj.put("password", registerRequest.getPassword());
            }

            if (registerRequest.getFirstName() != null) {
                jobj.put("firstName", registerRequest.getFirstName());
            }

            if (registerRequest.getLastName() != null) {
                jobj.put("lastName", registerRequest.getLastName());
            }

            if (registerRequest.getLanguageId() != null) {
                jobj.put("languageId", registerRequest.getLanguageId());
            }

            if (registerRequest.getRegistrationToken() != null) {
                jobj.put("registrationToken", registerRequest.getRegistrationToken());
            }

            jsonBytes = jobj.toString().getBytes();
        } catch (JSONException e) { /* won't happen */ }
        Client client = Client.DefaultHttpClient();
        Context context = client.requireContext();
        // Registration goes to the same US host as the other multi-tenant calls.
        client.Post(Host(context) + "/v1/multi-tenant/identity-register",
                Client.NO_PARAMS, httpHeaders(context, apiKey), jsonBytes, new HttpCallback() {
                    @Override
                    public void Call(int responseCode, String jsonError, String responseBody, Map<String, List<String>> headers) {
                        handleResponse(handler, responseCode, jsonError, responseBody, callback);
                    }
                });
    }

    public static void sendPasswordReset(String apiKey, CloudArea area,
                                         String username,
                                         final RequestCallback<JSONObject> callback) {
        final Handler handler = HandlerUtils.currentHandler();
        byte[] jsonBytes = Client.EMPTY_BODY;
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("username", username);
            jsonBytes = jobj.toString().getBytes();
        } catch (JSONException e) { /* won't happen */ }
        Client client = Client.DefaultHttpClient();
        Context context = client.requireContext();
        // The reset request carries only the username and, like login, goes to the area's host.
        client.Post(HostPersonal(context, area) + "/v1/identity-send-password-reset",
                Client.NO_PARAMS, httpHeaders(context, apiKey), jsonBytes, new HttpCallback() {
                    @Override
                    public void Call(int responseCode, String jsonError, String responseBody, Map<String, List<String>> headers) {
                        handleResponse(handler, responseCode, jsonError, responseBody, callback);
                    }
                });
    }

    /**
     * The deliver methods call the callback directly on the current thread; handleResponse is what
     * moves them onto the handler.
     */
    private static void deliverSuccess(final RequestCallback<JSONObject> callback,
                                       final JSONObject response) {
        callback.onSuccess(response);
    }

    private static void deliverFail(final RequestCallback<JSONObject> callback,
                                    final int responseCode, final String jsonError) {
        callback.onFail(responseCode, jsonError);
    }

    private static void deliverFailMessage(final RequestCallback<JSONObject> callback,
                                    final String jsonError) {
        // -1 marks a failure that has no HTTP status, such as a local parse error.
        callback.onFail(-1, jsonError);
    }

    /**
     * The public wrappers run the callback synchronously on the caller's thread and do not post to
     * any handler.
     */
    public static void notifySuccess(final RequestCallback<JSONObject> callback,
                                       final JSONObject response) {
        deliverSuccess(callback, response);
    }

    public static void failWithCode(final RequestCallback<JSONObject> callback,
                                    final int responseCode, final String jsonError) {
        deliverFail(callback, responseCode, jsonError);
    }

    public static void failWithMessage(final RequestCallback<JSONObject> callback,
                                    final String jsonError) {
        deliverFailMessage(callback, jsonError);
    }

    // @formatter:on

}
