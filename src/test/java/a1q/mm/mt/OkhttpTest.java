/*
 * Checks API.login and API.login2 against a local HttpServer. The server answers every path with
 * "page " plus the request URI, with status 404 for paths starting /missing and 200 otherwise. The
 * server listens on API.Base's port, so login's fixed URL reaches it. Each test makes a callback
 * that records its outcome in answer, and answer() pumps the main looper, where Okhttp posts
 * results, until the value is set.
 */
package a1q.mm.mt;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OkhttpTest {
    private HttpServer server;
    private String answer;

    @Before
    public void serve() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(API.Base).getPort()), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().toString();
                byte[] body = ("page " + path).getBytes("UTF-8");
                // The content length is sent up front from the byte count.
                exchange.sendResponseHeaders(path.startsWith("/missing") ? 404 : 200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private Okhttp.Objectcallback callback() {
        // answer is reset here so answer() waits for this call's result and not an earlier one.
        answer = null;
        return new Okhttp.Objectcallback() {
            @Override
            public void onSuccess(String body) {
                answer = "ok " + body;
            }

            @Override
            public void onFailure(String error) {
                answer = "failed " + error;
            }
        };
    }

    /** Waits on the main looper, where the callbacks arrive. */
    private String answer() throws InterruptedException {
        // The loop waits up to 500 × 10 ms, about 5 s, and gives null if nothing arrived. The
        // sleep lets OkHttp's thread finish, and idle() runs the posted callback.
        for (int i = 0; i < 500 && answer == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return answer;
    }

    @Test
    public void loginGetsBase() throws Exception {
        API.login(callback());
        // The expected text shows that the path of API.Base is /show/page.html.
        assertEquals("ok page /show/page.html", answer());
    }

    @Test
    public void login2GetsTheGivenUrl() throws Exception {
        API.login2("http://127.0.0.1:" + server.getAddress().getPort() + "/show/other.html?type=2", callback());
        assertEquals("ok page /show/other.html?type=2", answer());
    }

    @Test
    public void missingPageAndClosedPortFail() throws Exception {
        API.login2("http://127.0.0.1:" + server.getAddress().getPort() + "/missing", callback());
        // A 404 reaches onFailure as "404 page /missing".
        assertTrue(answer().startsWith("failed 404"));
        // With the server stopped the connection is refused, and OkHttp's IOException ends in
        // onFailure with the exception's text.
        server.stop(0);
        API.login(callback());
        assertTrue(answer().startsWith("failed "));
    }
}
