/*
 * Sends HTTP requests on a shared cached thread pool. Post queues send, which builds the URL with
 * query parameters, writes any body, and reads the status, headers and body. send finishes by
 * calling the callback exactly once, even after an exception. A process-wide default client is
 * stored by InitDefaultHttpClient and returned by DefaultHttpClient.
 */
package com.mivaren.http;

import android.content.Context;
import android.net.Uri;

import com.mivaren.context.Diag;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's HTTP client, on HttpURLConnection. Requests run on a worker thread and report
 * through an HttpCallback on that thread.
 */
public class Client {
    private static final String TAG = "HttpClient";
    /**
     * Used for both the connect timeout and the read timeout, 30 seconds each.
     */
    private static final int TIMEOUT_MS = 30000;

    /**
     * Shared empty values for callers with no parameters, headers or body; passing null maps
     * instead makes send report a NullPointerException through the callback with code 0.
     */
    public static final Map<String, String> NO_PARAMS = Collections.emptyMap();
    public static final byte[] EMPTY_BODY = new byte[0];

    /**
     * Each queued request gets an idle or new pool thread, so requests run concurrently with no
     * fixed limit.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static Client defaultClient;

    private final Context context;

    public Client(Context context) {
        this.context = context;
    }

    /**
     * Makes the client that DefaultHttpClient returns, on the application context.
     */
    public static synchronized void InitDefaultHttpClient(Context context) {
        // Keeping the application context ties the static client to the process rather than to the
        // caller's component.
        defaultClient = new Client(context.getApplicationContext());
    }

    /**
     * Null until InitDefaultHttpClient has been called.
     */
    public static synchronized Client DefaultHttpClient() {
        return defaultClient;
    }

    /**
     * Throws instead of returning null when the client was built with a null context.
     */
    public Context requireContext() {
        if (context == null) throw new IllegalStateException("Client has no context");
        return context;
    }

    /**
     * POSTs body to url, with params added to the query string and headers set on the request.
     */
    public void Post(final String url, final Map<String, String> params, final Map<String, String> headers,
                     final byte[] body, final HttpCallback callback) {
        // Returns immediately; the callback runs later on a pool thread.
        executor.execute(() -> send("POST", url, params, headers, body, callback));
    }

    private void send(String method, String url, Map<String, String> params, Map<String, String> headers,
                      byte[] body, HttpCallback callback) {
        HttpURLConnection conn = null;
        // These are the values reported when the request fails before any response: code 0, an
        // empty body and no headers, with error replaced by the exception text.
        int code = 0;
        String error = "";
        String responseBody = "";
        Map<String, List<String>> responseHeaders = Collections.emptyMap();
        try {
            Uri.Builder uri = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> p : params.entrySet()) {
                uri.appendQueryParameter(p.getKey(), p.getValue());
            }
            conn = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            for (Map.Entry<String, String> h : headers.entrySet()) {
                // Headers with a null value are skipped rather than set.
                if (h.getValue() != null) conn.setRequestProperty(h.getKey(), h.getValue());
            }
            // A null or empty body sends nothing, so doOutput stays off and no request body is
            // written.
            if (body != null && body.length > 0) {
                conn.setDoOutput(true);
                // Fixed-length mode sends a Content-Length header and streams the body instead of
                // buffering it.
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            // getResponseCode sends the request and blocks until the status arrives or a timeout
            // fires.
            code = conn.getResponseCode();
            responseHeaders = conn.getHeaderFields();
            // For status 400 and above the body is on the error stream, which can be null;
            // getInputStream would throw there.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            responseBody = in == null ? "" : read(in);
            if (code >= 400) {
                // Only error statuses set error, using the server's reason phrase, or e.g. "HTTP
                // 503" when there is none.
                error = conn.getResponseMessage() == null ? "HTTP " + code : conn.getResponseMessage();
            }
        } catch (IOException | RuntimeException e) {
            // Catching RuntimeException too means a malformed url or a null map still reaches the
            // callback; code keeps any status already read before the failure.
            Diag.w(TAG, method + " " + url + " failed", e);
            error = e.toString();
        } finally {
            // The connection is released whether the request succeeded or failed.
            if (conn != null) conn.disconnect();
        }
        // Sits outside the try, so an exception thrown by the callback itself propagates to the
        // pool thread instead of being logged here.
        callback.Call(code, error, responseBody, responseHeaders);
    }

    private static String read(InputStream in) throws IOException {
        // Closes the stream after reading it to the end and decodes the bytes as UTF-8, whatever
        // charset the response declares.
        try (InputStream is = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = is.read(chunk)) != -1) buf.write(chunk, 0, n);
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
