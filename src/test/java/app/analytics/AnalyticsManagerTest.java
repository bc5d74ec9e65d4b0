/*
 * Tests AnalyticsManager against an SdkStandInServer. Each test clears the SDK, analytics,
 * provider and API client singletons and Adjust's recorded state, then starts the server on the
 * port of the config's SDK host. It then runs sdkInit and polls until AnalyticsManager has loaded
 * its event config. One test lets the server offer a config and checks that it and the client IP
 * are stored. The other seeds the preferences with a config and checks which logEvent calls become
 * Adjust events and with which parameters. The preferences are read and written directly, so their
 * file and key names here must match the manager's.
 */
package app.analytics;

import com.meltatec.sdk.config.OMGameConfig;
import android.net.Uri;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.meltatec.omgbase.OMProvider;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.bean.OMSdkOption;
import com.meltatec.sdkserver.SdkStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

import app.sdk.net.SdkApiClient;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {
    private Application app;
    private SdkStandInServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A device on Wi-Fi (Robolectric's default network has no type name).
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Cleared so sdkInit and getInstance build fresh instances for this test.
        MeltatecGameSdk.INSTANCE = null;
        AnalyticsManager.instance = null;
        OMProvider.INSTANCE = null;
        SdkApiClient.instance = null;
        // Adjust's config and tracked events are static. Clearing them makes the event counts
        // below start from zero.
        Adjust.config = null;
        Adjust.trackedEvents.clear();
        // Read to check what the manager stored, and written to seed a config before init.
        prefs = app.getSharedPreferences("MELTATEC_SDK_ANALYTICS_PREFERENCE", 0);
        // The test SDK config (src/test/assets/omgsdk_config.json) points sdk_host here.
        server = new SdkStandInServer("example-game-secret");
        OMGameConfig.getInstance().init(app, new OMSdkOption.Builder().build());
        // The server listens on the port of the configured SDK host, so the config must be
        // initialized first.
        server.start(Uri.parse(OMGameConfig.getInstance().getSdkHost()).getPort());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Idles the main looper on each pass so posted replies and callbacks run. The test fails once
     * 10 s have gone by.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void initLoadsTheEventConfigOfferedByTheServerAndTheClientIp() throws Exception {
        // A minimal config: the sdk_login event mapped to one Adjust token.
        String config = "{\"sdk_login\":{\"adjust\":\"srv001\"}}";
        server.setEventConfig(config);

        MeltatecGameSdk.getInstance().sdkInit(app, new OMSdkOption.Builder().build());

        AnalyticsManager manager = AnalyticsManager.getInstance();
        // Waits until both the client IP and the stored config are set, since neither alone shows
        // init has finished.
        await(() -> manager.deviceIp != null && !prefs.getString("om_event_json", "").isEmpty());
        // The server runs on the loopback address, so that is the client IP reported.
        assertEquals("127.0.0.1", manager.deviceIp);
        assertEquals(config, prefs.getString("om_event_json", ""));
        // A positive download time is stored along with the config.
        assertTrue(prefs.getLong("om_event_last_time", 0) > 0);
        // The parsed config in manager.events matches what the server offered.
        assertEquals("srv001", manager.events.getJSONObject("sdk_login").getString("adjust"));
    }

    @Test
    public void logEventSendsConfiguredEventsToAdjustAndDropsTheOthers() throws Exception {
        // A config downloaded earlier, which InitTask prefers over the bundled one.
        prefs.edit().putString("om_event_json", "{\"sdk_login\":{\"adjust\":\"tok_login\"},"
                + "\"recharge\":{\"adjust\":\"tok_recharge\"},\"sdk_recharged\":{\"adjust\":\"tok_paid\"}}").commit();
        MeltatecGameSdk.getInstance().sdkInit(app, new OMSdkOption.Builder().build());
        AnalyticsManager manager = AnalyticsManager.getInstance();
        // Only waits for the seeded config to load. No server config is set in this test.
        await(() -> manager.events != null);

        Bundle login = new Bundle();
        login.putString("login_type", "account");
        manager.logEvent("sdk_login", login);
        // An event name missing from the config produces no Adjust event, so the count stays at 1.
        manager.logEvent("not_configured", new Bundle());
        assertEquals(1, Adjust.trackedEvents.size());
        AdjustEvent loginEvent = Adjust.trackedEvents.get(0);
        assertEquals("tok_login", loginEvent.eventToken);
        // Bundle entries become callback parameters, and the SDK adds its own omgsdk_version
        // parameter.
        assertEquals("account", loginEvent.callbackParameters.get("login_type"));
        assertEquals("1.8.46", loginEvent.callbackParameters.get("omgsdk_version"));
        // A non-recharge event carries no revenue.
        assertNull(loginEvent.revenue);

        // A successful recharge goes out as a plain event and as revenue under sdk_recharged.
        Bundle recharge = new Bundle();
        recharge.putString("recharge_status", "success");
        recharge.putString("recharge_value", "6");
        recharge.putString("recharge_unit", "CNY");
        recharge.putString("recharge_order_id", "order-1");
        manager.logEvent("recharge", recharge);
        // One successful recharge makes two events: the recharge token, then the sdk_recharged
        // token.
        assertEquals(3, Adjust.trackedEvents.size());
        assertEquals("tok_recharge", Adjust.trackedEvents.get(1).eventToken);
        AdjustEvent paid = Adjust.trackedEvents.get(2);
        assertEquals("tok_paid", paid.eventToken);
        // recharge_value "6" becomes revenue 6.0. The unit and order id become the currency and
        // order id.
        assertEquals(6.0, paid.revenue, 0.0);
        assertEquals("CNY", paid.currency);
        assertEquals("order-1", paid.orderId);
    }
}
