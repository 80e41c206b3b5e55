/*
 * Checks the default Client's Post against an in-process HTTP server on an ephemeral loopback
 * port. The /v1/echo handler records the method, query, api-key header and body it received into
 * seen. It replies 400 with an error JSON when the body contains "bad", and 200 otherwise. post
 * blocks on a latch until the callback reports the code, error and body.
 */
package com.mivaren.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClientTest {
    private HttpServer server;
    private final AtomicReference<String> seen = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which post later reads from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/echo", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            seen.set(ex.getRequestMethod() + " " + ex.getRequestURI().getQuery() + " "
                    + ex.getRequestHeaders().getFirst("api-key") + " " + body);
            byte[] reply = (body.contains("bad") ? "{\"error\":{\"message\":\"no\"}}" : "{\"ok\":true}")
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(body.contains("bad") ? 400 : 200, reply.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(reply); }
        });
        server.start();
        Client.InitDefaultHttpClient(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() { server.stop(0); }

    private String[] post(String body) throws Exception {
        String[] result = new String[3];
        CountDownLatch done = new CountDownLatch(1);
        // The params map becomes the query string "page=2" and the headers map sets api-key, and
        // both show up in what the server records.
        Client.DefaultHttpClient().Post("http://127.0.0.1:" + server.getAddress().getPort() + "/v1/echo",
                Collections.singletonMap("page", "2"), Collections.singletonMap("api-key", "k1"),
                body.getBytes(StandardCharsets.UTF_8), (code, error, responseBody, headers) -> {
                    result[0] = String.valueOf(code);
                    result[1] = error;
                    result[2] = responseBody;
                    done.countDown();
                });
        // The callback arrives on another thread, and the ten-second limit makes a lost callback
        // fail the test instead of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void postsTheBodyHeadersAndParamsAndReportsTheReply() throws Exception {
        String[] r = post("{\"username\":\"a\"}");
        assertEquals("POST page=2 k1 {\"username\":\"a\"}", seen.get());
        assertEquals("200", r[0]);
        assertEquals("", r[1]);
        assertEquals("{\"ok\":true}", r[2]);
    }

    @Test
    public void anErrorStatusStillDeliversTheErrorBody() throws Exception {
        String[] r = post("bad");
        assertEquals("400", r[0]);
        // A 400 reply gives a non-empty error string, yet the JSON body is still passed through
        // unchanged.
        assertTrue(!r[1].isEmpty());
        assertEquals("{\"error\":{\"message\":\"no\"}}", r[2]);
    }
}
