/*
 * Tests the HIO event pipeline end to end. An HttpServer on a free loopback port takes the event
 * and log posts, and EventReporter's static URLs are pointed at it. The provider's services are
 * then initialized, and setUp waits for their APP_LAUNCH event before any test starts. Request
 * bodies are recorded as parsed JSON in copy-on-write lists, since the server's threads add while
 * the test thread reads. The volatile failing flag makes the event endpoint answer 500, which
 * lands events in EventCache; clearing the flag lets a later resend succeed. tearDown resets the
 * retry and flush schedulers before stopping the server.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.hio.IHioService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.report.launch.EventManager;
import app.stats.report.EventReporter;
import app.storage.EventCache;
import app.storage.FlushScheduler;
import app.storage.LogCache;
import app.storage.RetryScheduler;

@RunWith(RobolectricTestRunner.class)
public class HioEventPipelineTest {
    private Application app;
    private HttpServer server;
    private IHioService hio;
    /**
     * Bodies in arrival order, so the last entry is the latest request.
     */
    private final List<JSONObject> events = new CopyOnWriteArrayList<>();
    private final List<JSONObject> logs = new CopyOnWriteArrayList<>();
    private volatile boolean failing;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Every singleton on the pipeline's path is cleared, so caches and schedulers start fresh
        // and use this test's URLs.
        OMProvider.INSTANCE = null;
        HioManager.instance = null;
        EventManager.instance = null;
        EventReporter.instance = null;
        EventCache.instance = null;
        LogCache.instance = null;
        RetryScheduler.instance = null;
        FlushScheduler.instance = null;

        // The HIO event and log endpoints.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/events", exchange -> {
            events.add(body(exchange));
            // The request is recorded whether or not it fails, so failed sends and resends both
            // count.
            if (failing) {
                reply(exchange, 500, "{\"message\":\"server busy\"}");
            } else {
                reply(exchange, 200, "{\"requestId\":\"r1\",\"data\":\"success\"}");
            }
        });
        server.createContext("/log", exchange -> {
            logs.add(body(exchange));
            reply(exchange, 200, "{}");
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        EventReporter.eventUrl = base + "/events";
        EventReporter.logUrl = base + "/log";

        OMProvider.getInstance().initServiceImpl(app, false);
        OMProvider.getInstance().initNeedPermissionService(app, false);
        hio = OMProvider.getInstance().getHioService();
        // Waiting for the single launch event here keeps it from arriving in the middle of a
        // test's own events.
        await(() -> received("APP_LAUNCH") == 1);
    }

    @After
    public void tearDown() {
        // The retry and flush schedulers are stopped so none keeps posting to a server that is
        // gone.
        RetryScheduler.reset(RetryScheduler.getInstance(app));
        FlushScheduler.getInstance(app).stop();
        server.stop(0);
    }

    private static JSONObject body(HttpExchange exchange) throws IOException {
        try {
            // The body is read whole as UTF-8 JSON. A body that is not JSON makes the handler
            // throw IOException.
            return new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void reply(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // The content length is given first, then the body is written. Closing the stream
        // completes the exchange.
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Counts recorded events by event_type, resends included.
     */
    private int received(String type) {
        int n = 0;
        for (JSONObject event : events) {
            if (type.equals(event.optString("event_type"))) {
                n++;
            }
        }
        return n;
    }

    private boolean cached(String type) {
        // Matches the serialized field in the cache text, so it relies on the cache writing
        // event_type with no spaces around the colon.
        return EventCache.getInstance(app).readCache().contains("\"event_type\":\"" + type + "\"");
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Fails after 30 s, idling the main looper on each pass so posted work runs.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void loginEventReachesTheEventEndpointAndItsJournalEntryTheLogEndpoint() throws Exception {
        hio.onLoginEvent("u1", "s1");

        await(() -> received("USER_LOGIN") == 1);
        // The latest recorded event is the login that was just awaited.
        JSONObject login = events.get(events.size() - 1);
        assertEquals("u1", login.getString("user_id"));
        assertEquals("s1", login.getString("server_id"));
        JSONObject[] journal = new JSONObject[1];
        // The journal entry for the login is the log whose sign ends in _USER_LOGIN.
        await(() -> {
            for (JSONObject entry : logs) {
                if (entry.optString("sign").endsWith("_USER_LOGIN")) {
                    journal[0] = entry;
                    return true;
                }
            }
            return false;
        });
        // The merged entry's cost runs from its start time, read back to the millisecond.
        long cost = journal[0].getLong("cost");
        assertTrue("cost " + cost, cost >= 0 && cost < 60000);
        // A delivered event leaves nothing in the cache.
        assertFalse(cached("USER_LOGIN"));
    }

    @Test
    public void failedLoginEventIsCachedThenResentAndRemoved() throws Exception {
        failing = true;
        hio.onLoginEvent("u1", "s1");
        // With the endpoint failing, the login event ends up in the cache.
        await(() -> cached("USER_LOGIN"));

        failing = false;
        // Sends made before recovery are counted first, so only a later resend meets the wait. The
        // event must also be gone from the cache.
        int sent = received("USER_LOGIN");
        await(() -> received("USER_LOGIN") > sent && !cached("USER_LOGIN"));
        JSONObject resent = events.get(events.size() - 1);
        assertEquals("u1", resent.getString("user_id"));
        // The resent body keeps the user id and carries a saveTime field.
        assertTrue(resent.has("saveTime"));
    }
}
