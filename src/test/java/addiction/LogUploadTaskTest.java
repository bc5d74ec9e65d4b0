package addiction;

import android.net.Uri;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.meltatec.omgbase.log.MLogMessageQueue;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.bean.OMSdkOption;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.sdk.net.SdkApiClient;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTaskTest {
    private HttpServer server;
    // log_value of every upload the SDK server received.
    private final List<String> uploads = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        MLogMessageQueue.INSTANCE = null;
        MeltatecGameSdk.INSTANCE = null;
        SdkApiClient.instance = null;
        // The test SDK config (src/test/assets/omgsdk_config.json) points sdk_host here.
        OMGameConfig.getInstance().init(RuntimeEnvironment.getApplication(), new OMSdkOption.Builder().build());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Uri.parse(OMGameConfig.getInstance().getSdkHost()).getPort()), 0);
        server.createContext("/sdk/auth/debug/upload_log", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : form.split("&")) {
                if (pair.startsWith("log_value=")) {
                    uploads.add(URLDecoder.decode(pair.substring(10), "UTF-8"));
                }
            }
            byte[] reply = "{\"code\":1,\"message\":\"success\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void userDebugUploadSendsTheQueuedLines() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OMGameConfig config = OMGameConfig.getInstance();
        config.init(app, new OMSdkOption.Builder().build());
        // User-debug as stored by an earlier run: init then queues every log line for upload.
        config.setUserDebug(true);
        MeltatecGameSdk.getInstance().sdkInit(app, new OMSdkOption.Builder().build());
        config.setLogin(true);
        while (MLogMessageQueue.getInstance().getLogInfo() != null) {
            // drop the lines of the init itself
        }
        OMLog.d("first line");
        OMLog.e("second line");

        // Without user-debug nothing is sent and the lines stay queued.
        config.setUserDebug(false);
        new LogUploadTask().run();
        Thread.sleep(300);
        assertEquals(0, uploads.size());

        config.setUserDebug(true);
        new LogUploadTask().run();
        long end = System.currentTimeMillis() + 10000;
        while (uploads.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, uploads.size());
        String sent = uploads.get(0);
        assertTrue(sent, sent.contains("first line") && sent.contains("second line"));
    }
}
