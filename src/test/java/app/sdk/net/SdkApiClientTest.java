/*
 * Checks that CommonCallback turns a reply it cannot parse into onFail with code 0 and its
 * parse-failure message. A GameSession runs for the whole test and is stopped in finally. The
 * request goes to the SDK host's event-config path through the shared SdkApiClient's httpManager.
 * The test then polls the AtomicReference until either branch of the callback has filled it.
 */
package app.sdk.net;

import static org.junit.Assert.assertEquals;

import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import addiction.GameSession;

@RunWith(RobolectricTestRunner.class)
public class SdkApiClientTest {

    /** The adapters' parse-failure branch, which no flow's reply reaches. */
    @Test
    public void aReplyThatDoesNotParseFailsWithCodeZero() throws Exception {
        GameSession session = new GameSession();
        try {
            SdkApiClient client = SdkApiClient.getInstance();
            AtomicReference<String> outcome = new AtomicReference<>();
            // The event config, which this server has not been given, comes back empty.
            client.httpManager.get(OMGameConfig.getInstance().getSdkHost() + "option/game_app/event_json", null, null,
                    new CommonCallback(client, new OMHttpResponseCallback<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                            outcome.set("success");
                        }

                        @Override
                        public void onFail(int code, String message) {
                            outcome.set(code + " " + message);
                        }
                    }));
            // The reply comes back asynchronously, so asserting right away could still read null.
            GameSession.waitFor("the reply", () -> outcome.get() != null);
            assertEquals("0 数据解析异常", outcome.get());
        } finally {
            session.stop();
        }
    }
}
