/*
 * Sends requests through the shared HttpClient to BackendServer routes that echo the method, host,
 * q parameter, X-Auth-Uid header and body under a data object. The requests name public hosts such
 * as api.example yet land on the local server. The tests check async enqueue, sync execute, global
 * headers, and interceptors that see HTTP-OK responses only.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;

import backend.BackendServer;
import http.HttpDeleteRequest;
import http.HttpRequest;
import net.jalvovia.HttpResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientTest {
    private final HttpClient client = HttpClient2.getInstance().getClient();

    @Before
    public void setUp() throws Exception {
        BackendServer server = BackendServer.get();
        server.start(0);
        server.route("GET", "/test/echo", req -> BackendServer.ok(echo(req)));
        server.route("POST", "/test/echo", req -> BackendServer.ok(echo(req)));
        server.route("DELETE", "/test/echo", req -> BackendServer.ok(echo(req)));
        // Answers with a business error code and message, which the client must read as HTTP OK
        // but not a success.
        server.route("GET", "/test/refused", req -> BackendServer.fail(1999, "kicked"));
    }

    private static JsonObject echo(BackendServer.Request req) {
        JsonObject data = new JsonObject();
        data.addProperty("method", req.method);
        data.addProperty("host", req.host());
        data.addProperty("q", req.query("q"));
        data.addProperty("uid", req.header("X-Auth-Uid"));
        data.addProperty("body", req.bodyText());
        return data;
    }

    @Test
    public void backendHostsReachTheStandInWithMethodHeadersAndBody() throws Exception {
        // Headers put on the singleton's map are sent with later requests; the echo below expects
        // this uid.
        HttpClient2.getInstance().getHeaders().put("X-Auth-Uid", "42");
        AtomicReference<HttpResponse> got = new AtomicReference<>();
        client.enqueue(HttpRequest.create("https://api.example/test/echo?q=a%20b"), got::set);
        // The callback can arrive through the main looper, so the loop sleeps and idles it, for at
        // most about 5 s.
        for (int i = 0; i < 500 && got.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(got.get());
        assertTrue(got.get().isSuccess());
        JSONObject data = new JSONObject(got.get().getBodyText()).getJSONObject("data");
        assertEquals("GET", data.getString("method"));
        // The server still sees api.example as the host, so the original Host survives the
        // redirection.
        assertEquals("api.example", data.getString("host"));
        // The encoded %20 in the query reaches the route as a space.
        assertEquals("a b", data.getString("q"));
        assertEquals("42", data.getString("uid"));

        // The raw body bytes must come back unchanged as text from a different host.
        HttpResponse post = client.execute(HttpRequest.post("https://mp.studio.example/test/echo", null, "{\"a\":1}".getBytes()));
        data = new JSONObject(post.getBodyText()).getJSONObject("data");
        assertEquals("POST", data.getString("method"));
        assertEquals("{\"a\":1}", data.getString("body"));

        // A DELETE with all three extra arguments null still reaches the route with its method.
        HttpResponse delete = client.execute(new HttpDeleteRequest("http://platform.example/test/echo", null, null, null));
        assertEquals("DELETE", new JSONObject(delete.getBodyText()).getJSONObject("data").getString("method"));
    }

    @Test
    public void failuresReachCallerAndInterceptors() {
        List<HttpResponse> seen = Collections.synchronizedList(new ArrayList<>());
        NetworkResponseInterceptor interceptor = new NetworkResponseInterceptor() {
            @Override
            public boolean shouldHandle(HttpResponse response) {
                // Only responses with an OK HTTP status are passed to intercept.
                return response.isHttpOk();
            }

            @Override
            public void intercept(HttpResponse response) {
                seen.add(response);
            }
        };
        HttpClient2.getInstance().getInterceptors().add(interceptor);
        try {
            HttpResponse refused = client.execute(HttpRequest.create("https://api.example/test/refused"));
            assertTrue(refused.isHttpOk());
            assertFalse(refused.isSuccess());
            assertEquals("kicked", refused.getErrorMessage());

            // A path with no route yields a 404 with an empty body, not an exception.
            HttpResponse missing = client.execute(HttpRequest.create("https://api.example/test/none"));
            assertEquals(404, missing.getStatusCode());
            assertEquals("", missing.getBodyText());

            // Nothing listens on localhost port 1; the failed connection is reported as status -1
            // rather than thrown.
            HttpResponse unreachable = client.execute(HttpRequest.create("http://localhost:1/x"));
            assertEquals(-1, unreachable.getStatusCode());
            assertFalse(unreachable.isSuccess());

            // Of the three responses only the refused one had an OK HTTP status: 404 and -1 are
            // filtered out, leaving one.
            assertEquals(1, seen.size());
            assertEquals(refused, seen.get(0));
        } finally {
            // Removed in finally so the singleton's list does not carry this interceptor into
            // other tests.
            HttpClient2.getInstance().getInterceptors().remove(interceptor);
        }
    }
}
