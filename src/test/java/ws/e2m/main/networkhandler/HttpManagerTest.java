/*
 * Checks the two pieces the app's requests rely on. EncryptionDecryption must carry a random key
 * inside a value encrypted under "default", and HttpManager must send a JSON body and headers,
 * keep the response headers, and turn an error status into CS_Exception. The HTTP tests point the
 * static base URL at a JDK HttpServer on loopback, and teardown restores the earlier value and
 * stops that server.
 */
package ws.e2m.main.networkhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    private HttpServer server;
    /**
     * Captured when the test instance is created, before any test changes the static field, so
     * teardown can put it back.
     */
    private final String savedBase = HttpManager.baseUrl;

    @After
    public void tearDown() {
        HttpManager.baseUrl = savedBase;
        if (server != null) server.stop(0);
    }

    @Test
    public void aFieldEncryptedWithARandomKeyIsReadBackThroughTheKeySentUnderDefault() {
        String key = EncryptionDecryption.RandomString(16);
        // The random key is sealed under "default" as the request id, so a receiver that knows
        // only "default" can recover it.
        String requestID = EncryptionDecryption.encryptString(key, "default");
        String field = EncryptionDecryption.encryptString("Keynote", key);

        String received = EncryptionDecryption.decryptString(requestID, "default");
        assertEquals(key, received);
        assertEquals("Keynote", EncryptionDecryption.decryptString(field, received));
        // Decrypting with "default" instead of the recovered key must not yield the field's plain
        // text.
        assertNotEquals("Keynote", EncryptionDecryption.decryptString(field, "default"));
    }

    /** The server answers 200 with the posted body's event id and echoes the header it got; /bad answers 400. */
    private void startServer() throws Exception {
        // Binds loopback on a system-chosen port; a backlog of 0 leaves the queue length to the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/E2MService.svc/Echo", exchange -> {
            JSONObject body;
            try {
                // The JSON constructor throws a checked exception that the handler cannot declare,
                // so it is wrapped.
                body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // The answer reports the body's eventID and the Content-type header as received, so
            // the test can see both what was sent and how.
            byte[] out = ("{\"got\":\"" + body.optString("eventID") + "\",\"type\":\""
                    + exchange.getRequestHeaders().getFirst("Content-type") + "\"}").getBytes(StandardCharsets.UTF_8);
            // Echoing the request id back as ResponseID lets the test check that HttpManager keeps
            // the response headers.
            exchange.getResponseHeaders().add("ResponseID", exchange.getRequestHeaders().getFirst("requestID"));
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.createContext("/E2MService.svc/Bad", exchange -> {
            // A length of -1 means the response has no body; close then ends the exchange.
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
        });
        server.start();
        HttpManager.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void postsJsonBodyWithHeadersAndKeepsResponseHeaders() throws Exception {
        startServer();
        HttpManager httpManager = new HttpManager();
        httpManager.setRequestEntity(new JSONObject().put("eventID", "42"));
        HashMap<String, String> header = new HashMap<>();
        header.put("requestID", "abc");
        httpManager.setCustomHeader(header);

        JSONObject answer = new JSONObject(httpManager.sendHttpRequest("/E2MService.svc/Echo", 1));

        assertEquals("42", answer.getString("got"));
        assertEquals("application/json", answer.getString("type"));
        assertEquals("abc", httpManager.getResponseHeader().get("ResponseID"));
    }

    @Test
    public void anErrorStatusRaisesCode1026() throws Exception {
        startServer();
        HttpManager httpManager = new HttpManager();
        httpManager.setRequestEntity(new JSONObject().put("eventID", "42"));
        try {
            httpManager.sendHttpRequest("/E2MService.svc/Bad", 1);
            fail("no exception");
        } catch (CS_Exception e) {
            assertEquals(1026, e.code);
            // The HTTP status is kept as the string "400" next to the fixed code 1026.
            assertEquals("400", e.status);
        }
    }
}
