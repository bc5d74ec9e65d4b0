/*
 * Tests MeltatecSdKApi against SdkStandInServer on the port of the config's sdk_host. setUp resets
 * every singleton the SDK keeps, registers Game as the launcher activity and starts the server,
 * and tearDown stops it. The tests cover init, the pay chooser and translation, and waitFor polls
 * for results the SDK delivers asynchronously. startPay follows the game's pay call to the chooser
 * activity Android would open.
 */
package com.meltatec.sdk.open;

import static addiction.GameSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.example.game.GameActivity;
import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.R;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.bean.MTransLateResultBean;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.callback.MTranslateCallback;
import com.meltatec.sdk.open.callback.OMPayCallback;
import com.meltatec.sdk.ui.pay.OMChoseActivity;
import com.meltatec.sdkserver.SdkStandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Scanner;

import app.analytics.AnalyticsManager;
import app.sdk.net.SdkApiClient;

@RunWith(RobolectricTestRunner.class)
public class MeltatecSdKApiTest {
    /** The game's launcher activity. */
    public static class Game extends Activity {
    }

    private Application app;
    private SdkStandInServer server;
    /**
     * The message the pay callback last received; it stays null until a pay fails.
     */
    private String payFailure;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Robolectric keeps statics between tests: every singleton starts again.
        MeltatecGameSdk.INSTANCE = null;
        OMProvider.INSTANCE = null;
        AnalyticsManager.instance = null;
        SdkApiClient.instance = null;
        OMLog.isInit = false;
        // The MAIN/LAUNCHER filter makes Game the package's launcher activity, which the first
        // test relies on when Game becomes the main activity and a plain Activity does not.
        ComponentName game = new ComponentName(app, Game.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
        // The server the game's SDK config (sdk_host) names.
        JSONObject config;
        try (InputStream in = app.getAssets().open(OMGameConfig.CONFIG_FILE)) {
            // The \\A delimiter makes next() return the whole file as one token.
            config = new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
        }
        server = new SdkStandInServer(config.getString("secret"));
        // Only the port of sdk_host is used, so the SDK's requests to that host reach this server.
        server.start(Uri.parse(config.getString("sdk_host")).getPort());
    }

    @After
    public void tearDown() {
        // Stops the server after every test so the next setUp can start one on the same port.
        server.stop();
    }

    @Test
    public void initSdkRunsEveryStepAndRecordsTheGamesMainActivity() throws Exception {
        MeltatecSdKApi.initSdk(app);

        MeltatecGameSdk sdk = MeltatecGameSdk.getInstance();
        // Init has run: the SDK flag, OMLog's flag and the two payment services all show its
        // steps.
        assertTrue(sdk.isInited);
        assertEquals("10001", MeltatecSdKApi.getAppId());
        assertTrue(OMLog.isInit);
        assertNotNull(OMProvider.getInstance().getWxService());
        assertNotNull(OMProvider.getInstance().getAliService());
        // Analytics asks the configured server for the device's address.
        waitFor("the device address", () -> "127.0.0.1".equals(AnalyticsManager.getInstance().deviceIp));

        // A second call changes nothing: the activities are still tracked once each.
        MeltatecSdKApi.initSdk(app);
        // A plain Activity created after init is tracked but is not the launcher, so no main
        // activity is recorded yet.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        assertNull(sdk.getMainActivity());
        Game game = Robolectric.buildActivity(Game.class).setup().get();
        // Creating Game, the launcher, makes it the main activity.
        assertSame(game, sdk.getMainActivity());
        // Both activities appear once each and in creation order, although initSdk ran twice.
        assertEquals(Arrays.asList(other, game), sdk.activityList);
    }

    @Test
    public void startPayOpensTheChooserWithTheServersChannelsThatHaveAService() throws Exception {
        MeltatecSdKApi.initSdk(app);
        Game game = Robolectric.buildActivity(Game.class).setup().get();
        // The callback keeps only the failure message, which the second half of the test waits
        // for.
        MeltatecSdKApi.registerPayCallback(new OMPayCallback() {
            @Override
            public void onPaySuccess(OMPayResult result) {
            }

            @Override
            public void onPayFail(String message) {
                payFailure = message;
            }
        });

        // The server offers WeChat and Alipay; both modules are in: both shown, WeChat chosen.
        OMChoseActivity chooser = startPay(game);
        assertEquals(Arrays.asList("wx(app)", "zfb"), chooser.payTypeList);
        assertEquals(View.VISIBLE, chooser.weixinPayLayout.getVisibility());
        assertEquals(View.VISIBLE, chooser.aliPayLayout.getVisibility());
        assertEquals(View.GONE, chooser.googlePayLayout.getVisibility());
        assertEquals(View.GONE, chooser.webPayLayout.getVisibility());
        assertEquals("wx(app)", chooser.payType);
        // payInProgress stays false: with two channels no order has been placed yet.
        assertFalse(chooser.payInProgress);

        // Without the Alipay module only WeChat is left, and the order is placed at once; the
        // server refuses it (nobody is logged in) and the game hears of the failure.
        OMProvider.getInstance().remove(OMProvider.ALI_SERVICE);
        chooser = startPay(game);
        assertEquals(Arrays.asList("wx(app)"), chooser.payTypeList);
        assertEquals(View.GONE, chooser.aliPayLayout.getVisibility());
        // The refusal arrives from the server asynchronously, so the test polls for it.
        waitFor("the pay failure", () -> payFailure != null);
        // The game receives the SDK's pay-failure string resource as the message.
        assertEquals(app.getString(R.string.m_pay_fail_tip), payFailure);
    }

    @Test
    public void translateTextAnswersTheGamesCallback() throws Exception {
        MeltatecSdKApi.initSdk(app);
        // The server knows this one text and target, so the first call succeeds and the second,
        // with a text it does not know, fails.
        server.addTranslation("你好", "en", "Hello");
        // One-element arrays let the anonymous callback store its results in locals declared
        // final.
        final MTransLateResultBean[] result = new MTransLateResultBean[1];
        final String[] failure = new String[1];
        MTranslateCallback callback = new MTranslateCallback() {
            @Override
            public void onTransLateResult(MTransLateResultBean translation) {
                result[0] = translation;
            }

            @Override
            public void onTransLateFail(String message) {
                failure[0] = message;
            }
        };

        MeltatecSdKApi.translateText("你好", "en", callback);
        waitFor("the result", () -> result[0] != null);
        assertEquals("Hello", result[0].getResult());
        assertEquals("en", result[0].getTargetLanguageCode());

        MeltatecSdKApi.translateText("再见", "en", callback);
        waitFor("the failure", () -> failure[0] != null);
        // An unknown text ends in onTransLateFail with this message, not in an empty result.
        assertEquals("no translation", failure[0]);
    }

    /** The game calls startPay; Android opens the screen the SDK asked for, which loads its list. */
    private static OMChoseActivity startPay(Activity game) throws Exception {
        MeltatecSdKApi.startPay(GameActivity.order());
        // Idles the main looper so any work startPay posted to it runs before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The SDK starts the chooser from the game activity, so the intent is read from the game's
        // shadow.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(OMChoseActivity.class.getName(), intent.getComponent().getClassName());
        // Builds the chooser with exactly that intent, as Android would.
        OMChoseActivity chooser = Robolectric.buildActivity(OMChoseActivity.class, intent).setup().get();
        // The chooser loads its list from the server after setup, so payTypeList stays null until
        // the reply arrives.
        waitFor("the pay type list", () -> chooser.payTypeList != null);
        return chooser;
    }
}
