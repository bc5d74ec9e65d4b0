/*
 * Checks, under Robolectric, what AddictionScheduler.scheduleWork starts after a guest login. Each
 * test builds a GameSession and installs a WorkManager with two daemon threads on a validated
 * network. It then logs in, calls scheduleWork, and polls the SdkStandInServer or a recorded call
 * list until the expected requests or calls appear. The first test also runs LogUploadTask
 * directly before the server turns user-debug on, so the order of login, log line, config change
 * and scheduling matters. tearDown stops the session and clears the static MLogMessageQueue, so
 * its timer and queued lines do not reach the next test.
 */
package addiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.adjust.sdk.Adjust;
import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.analytics.IAnalyticsService;
import com.meltatec.omgbase.log.MLogMessageQueue;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.MeltatecSdKApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import cn.jpush.android.api.JPushInterface;

/**
 * The background work the login flows start with AddictionScheduler.scheduleWork: the one-time
 * MUploadTokenWorker, the periodic MAnalyticsWorker (only with an analytics module) and the log
 * upload timer.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {
    /**
     * Built fresh in setUp for every test. It stays null in tearDown only if its constructor
     * threw, which is why tearDown checks it.
     */
    private GameSession session;
    /**
     * WorkManager runs its work here and its internal tasks on taskThread. Daemon threads let the
     * JVM exit even though nothing shuts these executors down.
     */
    private final Executor workThread = Executors.newSingleThreadExecutor(GameSession::daemon);
    private final Executor taskThread = Executors.newSingleThreadExecutor(GameSession::daemon);

    @Before
    public void setUp() throws Exception {
        // A release build: SDK and game log lines go to the upload queue.
        session = new GameSession(false);
        // WorkManager as the game's process starts it, with threads of its own: Room refuses its
        // database on the main thread, where a synchronous executor would run it. Robolectric
        // leaves the process name unset and keeps the last test's instance, so it is set here.
        Configuration configuration = new Configuration.Builder().setDefaultProcessName(session.app.getPackageName())
                .setExecutor(workThread).setTaskExecutor(taskThread).build();
        // An online device: Robolectric's network is connected but not validated, which
        // WorkManager's CONNECTED constraint also asks for.
        ConnectivityManager connectivity = session.app.getSystemService(ConnectivityManager.class);
        // Gives the active network INTERNET and VALIDATED, so a connected-network constraint on
        // the scheduled work is met and the work can start.
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), validated);
        // Replaces the WorkManager singleton, so WorkManager.getInstance in the code under test
        // and in the assertions returns this instance. Its task executor wraps the same taskThread
        // given to the configuration.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(session.app, configuration, new WorkManagerTaskExecutor(taskThread)));
    }

    @After
    public void tearDown() {
        // If setUp failed before the session existed, there is nothing to stop, and a
        // NullPointerException here would hide the real failure.
        if (session == null) {
            return;
        }
        // Cancels the scheduler's timer, if one was started, and shuts the server down.
        session.stop();
        // The log queue keeps a timer of its own. It is cancelled, then the static is cleared, so
        // the next test's getInstance builds a new queue without this test's lines.
        if (MLogMessageQueue.INSTANCE != null && MLogMessageQueue.INSTANCE.timer != null) {
            MLogMessageQueue.INSTANCE.timer.cancel();
        }
        MLogMessageQueue.INSTANCE = null;
    }

    @Test
    public void scheduledWorkPostsTheTokensAndRefreshesTheUserConfig() throws Exception {
        // Blank name and id number: a guest with no real-name data.
        OMUserBean user = session.loginGuest("", "");
        // Without user-debug the log task sends nothing; error lines stay queued.
        OMLog.e("no network");
        // The count is compared before and after run rather than against a fixed number, since the
        // login may already have queued lines. Equality shows run neither sent nor dropped the
        // queued error.
        int queued = MLogMessageQueue.getInstance().logs.size();
        new LogUploadTask().run();
        assertEquals(queued, MLogMessageQueue.getInstance().logs.size());
        // The platform has turned on user-debug and H5 pay for this player.
        session.server.setUserConfig(true, true);

        // Starts the token upload worker and the log timer. Waiting for isUserH5Pay shows the user
        // config has been fetched, and the user-debug check relies on that wait having passed.
        AddictionScheduler.getInstance().scheduleWork(session.app);
        GameSession.waitFor("the user config", () -> OMGameConfig.getInstance().isUserH5Pay());
        assertTrue(OMGameConfig.getInstance().isUserDebug());
        // The app-open report carries the Adjust ad id, the app token from the SDK's resources and
        // the logged-in user's id.
        Map<String, String> open = session.server.lastRequest("/sdk/adjust/app_open");
        assertEquals(Adjust.getAdid(), open.get("adid"));
        assertEquals(session.app.getString(com.meltatec.sdk.R.string.adjust_app_token), open.get("adjust_app_token"));
        assertEquals(user.getUser_id(), open.get("user_id"));
        Map<String, String> push = session.server.lastRequest("/sdk/auth/user/register_token");
        // The push token is registered with type_id 2 and the JPush registration id as token_str.
        assertEquals("2", push.get("type_id"));
        assertEquals(JPushInterface.getRegistrationID(session.app), push.get("token_str"));
        // No analytics module in this game: no analytics work.
        assertTrue(WorkManager.getInstance(session.app).getWorkInfosByTag("analytics_data_worker").get().isEmpty());
        // With user-debug now on, the log timer (first run after 3 s) sends the game's log lines.
        MeltatecSdKApi.gameLog("level 12 reached");
        // Polls for up to 6 s, longer than waitFor's 5 s, to leave room after the timer's first
        // run at 3 s. Only the server's record is checked, so the main looper is not idled.
        long end = System.currentTimeMillis() + 6000;
        while (session.server.lastRequest("/sdk/auth/debug/upload_log") == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // lastRequest gives the latest upload. Its log_value must hold the game line logged after
        // user-debug came on.
        assertTrue(session.server.lastRequest("/sdk/auth/debug/upload_log").get("log_value").contains("level 12 reached"));
    }

    @Test
    public void analyticsWorkerRunsWithAnAnalyticsModule() throws Exception {
        // Login comes first, as in the other test, so the worker has a user and token to report.
        session.loginGuest("", "");
        // The analytics module a game can hand in, as OMProvider registers it.
        List<String> calls = new CopyOnWriteArrayList<>();
        // Registered before scheduleWork so an analytics module is present when work is scheduled.
        // Only setHttpInfo, setDeviceInfo and pushAnalyticsData record calls. The list is
        // copy-on-write because a worker thread adds to it while the test thread reads.
        OMProvider.getInstance().register(OMProvider.ANALYTICS_SERVICE, new IAnalyticsService() {
            public void init(Context context, boolean debug) {
            }

            public void logEvent(String eventName, Bundle params) {
            }

            public void setHttpInfo(String name, String value) {
                calls.add("http " + value);
            }

            public void setDeviceInfo(String key, String value) {
                calls.add("device " + key + " " + value);
            }

            public void pushAnalyticsData() {
                calls.add("push");
            }
        });

        AddictionScheduler.getInstance().scheduleWork(session.app);
        GameSession.waitFor("the push token", () -> calls.contains("push"));
        // The HTTP token is set first and the device info second, both before the push the wait
        // ended on.
        assertEquals("http " + OMGameConfig.getInstance().getHttpToken(), calls.get(0));
        assertEquals("device " + OMGameConfig.getInstance().getUniqueID() + " " + Adjust.getAdid(), calls.get(1));
        // Exactly one work entry carries the analytics tag, so scheduleWork enqueued it once.
        assertEquals(1, WorkManager.getInstance(session.app).getWorkInfosByTag("analytics_data_worker").get().size());
    }
}
