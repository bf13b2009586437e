/*
 * Tests MEHttpClient against a local com.sun HttpServer that is started before each test and
 * stopped after it. The /echo handler records what it saw of each request in the seen queue, and
 * the tests poll that queue to check the method, query, header, content type and body the client
 * sent. /missing answers 404, and /slow answers only after 2.5 seconds. The tests cover
 * synchronous and asynchronous get and post, failures returned as MEResponse codes, and the static
 * encoders encodeUrl and encodePostBody. HTTP_TIME_OUT is static and shared by all clients, so
 * stopServer puts it back to 20 after each test.
 */
package cn.zenlelin.games.tenw.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MEHttpClientTest {

    private HttpServer server;
    private String base;
    private final MEHttpClient client = new MEHttpClient();
    /** What the server saw of the last request: method, query, X-Test header, Content-Type, body */
    private final BlockingQueue<String[]> seen = new ArrayBlockingQueue<String[]>(4);

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back into base once the server
        // has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", ex -> {
            // This runs on a server thread. add throws if the queue of 4 is full, so each test
            // polls every request it sends to /echo.
            seen.add(new String[] {ex.getRequestMethod(), ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("X-Test"),
                    ex.getRequestHeaders().getFirst("Content-Type"), read(ex.getRequestBody())});
            ex.getResponseHeaders().add("X-reply", "yes");
            reply(ex, 200, "hello");
        });
        server.createContext("/missing", ex -> reply(ex, 404, "gone"));
        server.createContext("/slow", ex -> {
            try {
                // 2.5 seconds is longer than the 1-second HTTP_TIME_OUT set in
                // failuresComeBackAsResponses, so the client times out before the reply comes.
                Thread.sleep(2500);
            } catch (InterruptedException e) {
                // the client gave up already
            }
            reply(ex, 200, "late");
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // This undoes the lowered timeout, so later tests are not cut off after 1 second.
        MEHttpClient.HTTP_TIME_OUT = 20;
        server.stop(0);
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        // Giving the exact byte count makes a fixed-length response, and close ends the exchange
        // so the client sees the whole body.
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // read returns -1 only at end of stream, so the whole request body is collected.
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void getSendsQueryAndHeadersAndReturnsResponse() throws Exception {
        Bundle params = new Bundle();
        params.putString("q", "a b");
        Map<String, List<String>> headers = Collections.singletonMap("X-Test",
                Arrays.asList("one"));

        // The value "a b" is expected to arrive as q=a+b: the query is form-encoded, which turns a
        // space into a plus.
        MEResponse resp = client.get(base + "/echo", headers, params);

        // poll waits at most 5 seconds and gives null if no request arrived, so the next line then
        // fails.
        String[] req = seen.poll(5, TimeUnit.SECONDS);
        assertEquals("GET", req[0]);
        assertEquals("q=a+b", req[1]);
        assertEquals("one", req[2]);
        assertEquals(200, resp.code);
        assertEquals("yes", resp.headers.get("X-reply").get(0));
        assertEquals("hello", resp.bodyString());
    }

    @Test
    public void asyncGetAndPostHandTheResponseToTheDelegate() throws Exception {
        BlockingQueue<MEResponse> got = new ArrayBlockingQueue<MEResponse>(2);
        Bundle params = new Bundle();
        params.putString("name", "tom");

        client.getAsync(base + "/echo", params, got::add);
        MEResponse resp = got.poll(5, TimeUnit.SECONDS);
        assertEquals(200, resp.code);
        // getAsync, like get, sends the params in the query string.
        assertEquals("name=tom", seen.poll(5, TimeUnit.SECONDS)[1]);

        client.postAsync(base + "/echo", params, got::add);
        resp = got.poll(5, TimeUnit.SECONDS);
        assertEquals(200, resp.code);
        assertEquals("hello", resp.bodyString());
        String[] req = seen.poll(5, TimeUnit.SECONDS);
        assertEquals("POST", req[0]);
        // The boundary is whatever follows "boundary=" (9 characters) in the Content-Type header.
        // Re-encoding the same params with it must give exactly the body the server received.
        String boundary = req[3].substring(req[3].indexOf("boundary=") + 9);
        assertEquals(MEHttpClient.encodePostBody(params, boundary, ""), req[4]);
        assertTrue(req[4].contains("name=\"name\"\r\n\r\ntom\r\n--" + boundary));
    }

    @Test
    public void failuresComeBackAsResponses() throws Exception {
        // The server's own body "gone" is not expected back: the test expects a JSON body with
        // errno 404 and errmsg "Not Found" instead.
        MEResponse resp = client.post(base + "/missing", null, "x".getBytes());
        assertEquals(404, resp.code);
        JSONObject json = new JSONObject(resp.bodyString());
        assertEquals(404, json.getInt("errno"));
        assertEquals("Not Found", json.getString("errmsg"));

        // The same 404 is expected to come back as -5 from get, but as 404 from post.
        assertEquals(-5, client.get(base + "/missing", null).code);
        // Names under the reserved .invalid domain never resolve, so this gives -4 with the
        // UNKNOWN_HOST JSON as its body.
        resp = client.get("http://no-such-host.invalid/", null);
        assertEquals(-4, resp.code);
        assertEquals(MEResult.jsonFormat(MEResult.UNKNOWN_HOST), resp.bodyString());

        // With a 1-second timeout against the 2.5-second /slow handler, the call must end as -7.
        MEHttpClient.HTTP_TIME_OUT = 1;
        assertEquals(-7, client.get(base + "/slow", null).code);
    }

    @Test
    public void encodeUrlKeepsOnlyStrings() {
        Bundle params = new Bundle();
        params.putString("a", "x&y");
        params.putInt("n", 5);
        // The int entry n is dropped, and the & in the value is escaped as %26. A null Bundle
        // gives an empty string.
        assertEquals("a=x%26y", MEHttpClient.encodeUrl(params));
        assertEquals("", MEHttpClient.encodeUrl(null));
    }

    @Test
    public void encodePostBodyNamesNestedPartsAndWritesValues() {
        Bundle user = new Bundle();
        user.putInt("age", 5);
        Bundle params = new Bundle();
        params.putBundle("user", user);
        params.putBoolean("vip", true);

        // A nested Bundle gives one part per inner key, named parent[key], so user.age becomes
        // user[age].
        String body = MEHttpClient.encodePostBody(params, "B", "");

        // One part each, no empty part for "user", and the closing boundary at the end
        assertEquals("--B\r\n"
                + "Content-Disposition: form-data; name=\"vip\"\r\n\r\ntrue\r\n--B\r\n"
                + "Content-Disposition: form-data; name=\"user[age]\"\r\n\r\n5\r\n--B--\r\n", body);
        // An empty Bundle gives only the closing boundary.
        assertEquals("--B--\r\n", MEHttpClient.encodePostBody(new Bundle(), "B", ""));
    }
}
