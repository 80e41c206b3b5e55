/*
 * A working replacement for the sign-in server, which can't be had here (see README.md, "Replacements
 * in stubs/"). A small HTTPS server on this machine that keeps accounts and workspaces in memory and
 * answers the SDK's sign-in calls (com.mivaren.auth.AuthenticationHelpers and
 * DefaultAuthenticationManager) in the JSON shapes that they and app.fleet2.SigninService read.
 * The app's host names reach it through a setting of the JVM (jdk.net.hosts.file maps them to
 * 127.0.0.1) and its certificate, made at build time, is trusted through javax.net.ssl.trustStore.
 * Device registration (/v1/identity-easy-register) never activates a client.
 */
package signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class SigninServer {

    /** A tenant: one app with its api key, branding and client config. */
    public static final class Workspace {
        final int id;
        final String apiKey;
        final String appName;
        final String personalDataHost;
        final String registrationToken;
        final JSONObject clientConfig;

        public Workspace(int id, String apiKey, String appName, String personalDataHost,
                         String registrationToken, JSONObject clientConfig) {
            this.id = id;
            this.apiKey = apiKey;
            this.appName = appName;
            this.personalDataHost = personalDataHost;
            this.registrationToken = registrationToken;
            this.clientConfig = clientConfig;
        }
    }

    static final class Account {
        final int id;
        String username;
        String password;
        final String firstName;
        final String lastName;
        final String ssoType;
        final List<Workspace> workspaces = new ArrayList<>();
        String accessToken;

        Account(int id, String username, String password, String firstName, String lastName, String ssoType) {
            this.id = id;
            this.username = username;
            this.password = password;
            this.firstName = firstName;
            this.lastName = lastName;
            this.ssoType = ssoType;
        }
    }

    private final HttpsServer server;
    private final Map<String, Workspace> workspaces = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /** The usernames that asked for a password reset, in order. */
    public final List<String> passwordResets = new ArrayList<>();
    private int nextAccountId = 1000;

    private SigninServer(HttpsServer server) {
        this.server = server;
    }

    /**
     * Starts the server on 127.0.0.1 at the given port (443 for the app's https hosts), with the
     * key store named by javax.net.ssl.trustStore, which holds the build's certificate.
     */
    public static SigninServer start(int port) throws Exception {
        String store = System.getProperty("javax.net.ssl.trustStore");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        SigninServer signin = new SigninServer(https);
        https.createContext("/v1/", signin::handle);
        https.start();
        return signin;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addWorkspace(Workspace workspace) {
        workspaces.put(workspace.apiKey, workspace);
    }

    /** Adds a password account, new or already kept, to the workspace of the api key. */
    public synchronized void addAccount(String apiKey, String username, String password,
                                        String firstName, String lastName) {
        Account account = accounts.get(username.toLowerCase(Locale.US));
        if (account == null) {
            account = newAccount(username, password, firstName, lastName, "");
        }
        account.workspaces.add(workspaces.get(apiKey));
    }

    private Account newAccount(String username, String password, String firstName, String lastName, String ssoType) {
        Account account = new Account(nextAccountId++, username, password, firstName, lastName, ssoType);
        accounts.put(username.toLowerCase(Locale.US), account);
        return account;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        JSONObject reply;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new Failure(405, "Method not allowed");
            }
            JSONObject body = new JSONObject(read(exchange.getRequestBody()));
            String apiKey = exchange.getRequestHeaders().getFirst("api-key");
            synchronized (this) {
                reply = answer(exchange.getRequestURI().getPath(), apiKey, body);
            }
            status = 200;
        } catch (Failure failure) {
            status = failure.status;
            reply = error(failure.getMessage());
        } catch (JSONException e) {
            status = 400;
            reply = error("Malformed request: " + e.getMessage());
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, String apiKey, JSONObject body) throws JSONException, Failure {
        switch (path) {
            case "/v1/identity-login": {
                Account account = checkPassword(body);
                return new JSONObject().put("id", account.id).put("accessToken", token(account));
            }
            case "/v1/multi-tenant/identity-login": {
                Account account = checkPassword(body);
                return loginReply(account, apiKey);
            }
            case "/v1/multi-tenant/identity-register": {
                Workspace workspace = workspaceFor(apiKey, body.optString("registrationToken", null));
                // Device and deep-link users register under an external id instead of an email.
                String username = body.has("username") ? required(body, "username") : required(body, "externalId");
                String password = required(body, "password");
                if (accounts.containsKey(username.toLowerCase(Locale.US))) {
                    throw new Failure(409, "An account with this email already exists");
                }
                Account account = newAccount(username, password, body.optString("firstName", ""),
                        body.optString("lastName", ""), "");
                account.workspaces.add(workspace);
                return new JSONObject().put("workspace", workspaceJson(account, workspace, true));
            }
            case "/v1/multi-tenant/sso-identity-register": {
                String ssoType = required(body, "ssoType");
                JSONObject claims = claims(required(body, "ssoToken"));
                String username = claims.optString("preferred_username", claims.optString("email", ""));
                if (username.isEmpty()) {
                    throw new Failure(401, "The SSO token names no user");
                }
                Account account = accounts.get(username.toLowerCase(Locale.US));
                if (account == null) {
                    account = newAccount(username, null, claims.optString("given_name", ""),
                            claims.optString("family_name", ""), ssoType);
                }
                Workspace workspace = workspaceFor(apiKey, body.optString("registrationToken", null));
                if (!account.workspaces.contains(workspace)) {
                    account.workspaces.add(workspace);
                }
                return loginReply(account, apiKey);
            }
            case "/v1/identity-send-password-reset": {
                String username = required(body, "username");
                if (!accounts.containsKey(username.toLowerCase(Locale.US))) {
                    throw new Failure(404, "No account with this email");
                }
                passwordResets.add(username);
                return new JSONObject();
            }
            case "/v1/identity-update": {
                // The engine, this backend's other side, hands over its user's new username or password.
                Account account = accounts.get(required(body, "username").toLowerCase(Locale.US));
                if (account == null) {
                    throw new Failure(404, "No account with this email");
                }
                String username = body.optString("newUsername", account.username);
                if (!username.equalsIgnoreCase(account.username) && accounts.containsKey(username.toLowerCase(Locale.US))) {
                    throw new Failure(409, "An account with this email already exists");
                }
                accounts.remove(account.username.toLowerCase(Locale.US));
                account.username = username;
                account.password = body.optString("newPassword", account.password);
                accounts.put(username.toLowerCase(Locale.US), account);
                return new JSONObject();
            }
            case "/v1/identity-easy-register": {
                Account account = checkPassword(body);
                return new JSONObject().put("id", account.id).put("accessToken", token(account))
                        .put("isClientActivated", false);
            }
            default:
                throw new Failure(404, "Unknown call " + path);
        }
    }

    private Account checkPassword(JSONObject body) throws Failure {
        String username = required(body, "username");
        String password = required(body, "password");
        Account account = accounts.get(username.toLowerCase(Locale.US));
        if (account == null || account.password == null || !account.password.equals(password)) {
            // The service answers unknown users and wrong passwords with 400 (the SDK reads 400 as
            // invalid credentials, and the app registers a device or deep-link user on it).
            throw new Failure(400, "Invalid email or password");
        }
        return account;
    }

    private Workspace workspaceFor(String apiKey, String registrationToken) throws Failure {
        for (Workspace workspace : workspaces.values()) {
            if (registrationToken != null ? registrationToken.equals(workspace.registrationToken)
                    : workspace.apiKey.equals(apiKey)) {
                return workspace;
            }
        }
        throw new Failure(registrationToken != null ? 404 : 401,
                registrationToken != null ? "Unknown registration token" : "Unknown api key");
    }

    private JSONObject loginReply(Account account, String apiKey) throws JSONException {
        JSONArray list = new JSONArray();
        for (Workspace workspace : account.workspaces) {
            list.put(workspaceJson(account, workspace, workspace.apiKey.equals(apiKey)));
        }
        return new JSONObject().put("workspaces", list);
    }

    private JSONObject workspaceJson(Account account, Workspace workspace, boolean current) throws JSONException {
        return new JSONObject()
                .put("identityHuman", new JSONObject().put("firstName", account.firstName)
                        .put("lastName", account.lastName).put("customer", false).put("sdkMonitoring", true))
                .put("theme", new JSONObject().put("appName", workspace.appName)
                        .put("termsOfServiceURL", workspace.personalDataHost + "/legal/terms")
                        .put("privacyPolicyURL", workspace.personalDataHost + "/legal/privacy"))
                .put("app", new JSONObject().put("id", workspace.id).put("apiKey", workspace.apiKey)
                        .put("personalDataHost", workspace.personalDataHost))
                .put("authorization", new JSONObject().put("id", account.id).put("username", account.username)
                        .put("password", account.password).put("ssoType", account.ssoType)
                        .put("deeplink", false))
                .put("clientConfig", workspace.clientConfig)
                .put("currentWorkspace", current);
    }

    private static String token(Account account) {
        if (account.accessToken == null) {
            account.accessToken = UUID.randomUUID().toString();
        }
        return account.accessToken;
    }

    /** The claims of a JSON web token; its signature can't be checked here. */
    private static JSONObject claims(String token) throws Failure {
        String[] parts = token.split("\\.");
        try {
            return new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        } catch (RuntimeException | JSONException e) {
            throw new Failure(401, "Malformed SSO token");
        }
    }

    private static String required(JSONObject body, String key) throws Failure {
        String value = body.optString(key, "");
        if (value.isEmpty()) {
            throw new Failure(400, key + " is required");
        }
        return value;
    }

    private static JSONObject error(String message) {
        try {
            return new JSONObject().put("error", new JSONObject().put("message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static final class Failure extends Exception {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
