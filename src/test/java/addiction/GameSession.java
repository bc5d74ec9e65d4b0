/*
 * Sets up and drives one game session for Robolectric flow tests. The constructor clears the
 * singletons Robolectric keeps between tests and loads the SDK config. It then starts an
 * SdkStandInServer on the port of the config's SDK host, points the EventReporter URLs there, and
 * finally initializes the SDK and hands it a started Activity. The order matters, because the port
 * and URLs come from the config loaded just before them. The login helpers fire the SDK's own
 * requests and idle the main looper until the callback delivers a user; tests call stop in
 * tearDown to end the timer and the server.
 */
package addiction;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.open.bean.OMSdkOption;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.open.callback.OMSdkCallbackManager;
import com.meltatec.sdk.utils.CheckDoubleClickUtil;
import com.meltatec.sdkserver.SdkStandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import app.analytics.AnalyticsManager;
import app.sdk.net.SdkApiClient;
import app.stats.report.EventReporter;

/**
 * The game's side of a flow test (addiction, login, pay): the SDK server on the port of the game's
 * SDK config, the SDK started by the game with its screen handed in, and a player logged in through
 * the SDK's own request.
 */
public class GameSession {
    /**
     * The Robolectric application, shared by the SDK, the server setup and the tests.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    public final SdkStandInServer server = new SdkStandInServer("example-game-secret");
    /**
     * The started Activity handed to setGameActivity, so SDK screens have a host.
     */
    public final Activity game;

    /**
     * Debug on by default: SDK log lines go to logcat rather than the upload queue.
     */
    public GameSession() throws Exception {
        this(true);
    }

    /** debug: the game's debug option; SDK log lines then go to logcat instead of the upload queue. */
    public GameSession(boolean debug) throws Exception {
        // Robolectric keeps statics between tests.
        MeltatecGameSdk.INSTANCE = null;
        // Each singleton is set to null, so its getInstance builds anew against this test's
        // application and server.
        AnalyticsManager.instance = null;
        SdkApiClient.instance = null;
        AddictionScheduler.instance = null;
        OMSdkCallbackManager.INSTANCE = null;
        OMProvider.INSTANCE = null;
        // Initializing the config supplies the SDK host that the server port and the EventReporter
        // URLs are read from, so it comes before both.
        OMGameConfig.getInstance().init(app, new OMSdkOption.Builder().build());
        // Clears any user left by a previous test's login.
        OMGameConfig.getInstance().setUser(null);
        server.start(Uri.parse(OMGameConfig.getInstance().getSdkHost()).getPort());
        // The HIO module's event and log endpoints are the stand-in's too.
        EventReporter.eventUrl = OMGameConfig.getInstance().getSdkHost() + "events";
        EventReporter.logUrl = OMGameConfig.getInstance().getSdkHost() + "log-server/android";
        // initSdk gets the debug option this session was built with.
        MeltatecSdKApi.initSdk(app, new OMSdkOption.Builder().setDebug(debug).build());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        MeltatecSdKApi.setGameActivity(game);
    }

    /** Logs in as the login screens do: one of the SDK's login requests, then the user stored. */
    public OMUserBean login(Consumer<OMHttpResponseCallback<OMUserBean>> request) {
        // Filled by onSuccess. waitFor idles the main looper until it is set.
        AtomicReference<OMUserBean> user = new AtomicReference<>();
        request.accept(new OMHttpResponseCallback<OMUserBean>() {
            @Override
            public void onSuccess(OMUserBean result) {
                user.set(result);
            }

            @Override
            public void onFail(int code, String message) {
                // A failed login fails the test outright instead of leaving waitFor to run out its
                // 5 s.
                throw new AssertionError("login failed: " + code + " " + message);
            }
        });
        waitFor("login", () -> user.get() != null);
        // Stored as the login screens do, so later SDK calls see a logged-in user.
        OMGameConfig.getInstance().setUser(user.get());
        return user.get();
    }

    /** A guest, with a real name and id number or none ("" or null). */
    public OMUserBean loginGuest(String name, String idNumber) {
        return login(callback -> SdkApiClient.getInstance().ykAccountLogin(name, idNumber, callback));
    }

    /** An e-mail account made through the SDK's own register request; its user is not stored. */
    public OMUserBean registerAccount(String email, String password) {
        AtomicReference<OMUserBean> user = new AtomicReference<>();
        SdkApiClient.getInstance().ykRegister(null, null, email, password, new OMHttpResponseCallback<OMLoginUserBean>() {
            @Override
            public void onSuccess(OMLoginUserBean result) {
                // The user comes from the data field of the register reply.
                user.set(result.getData());
            }

            @Override
            public void onFail(int code, String message) {
                throw new AssertionError("register failed: " + code + " " + message);
            }
        });
        waitFor("register", () -> user.get() != null);
        return user.get();
    }

    public void stop() {
        // Read directly rather than through getInstance, so stop never creates a scheduler. The
        // timer is cancelled only if one was started.
        AddictionScheduler scheduler = AddictionScheduler.instance;
        if (scheduler != null && scheduler.timer != null) {
            scheduler.timer.cancel();
        }
        server.stop();
    }

    /** Lets a screen's first tap through CheckDoubleClickUtil, whose last tap time outlives a test. */
    public static void resetTapGuard() throws ReflectiveOperationException {
        // Reflection, because the field is private. Setting it to 0 makes the next tap look long
        // after the last one.
        Field lastClick = CheckDoubleClickUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    /** A daemon thread, for threads left to the process (e.g. WorkManager's) after a test. */
    public static Thread daemon(Runnable runnable) {
        // Daemon threads do not keep the JVM alive when their executors are never shut down.
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    }

    /** Replies come on OkHttp's threads and are delivered through the main looper: up to 5 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Each pass idles the main looper to deliver posted replies, then sleeps 20 ms so other
        // threads can progress. The condition is checked once more after the deadline, so one that
        // turns true on the last pass still passes.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }
}
