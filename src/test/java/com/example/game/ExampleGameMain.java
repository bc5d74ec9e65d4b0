/*
 * Plays Android's part around the example game. run registers GameActivity as the launcher, starts
 * SdkStandInServer on sdk_host's port, points EventReporter at it and launches the game. pump then
 * loops over the main looper, opens every activity the app starts through start, closes finishing
 * ones and prints new output through report. The screens list is shared by all three and keeps the
 * open activities in opening order.
 */
package com.example.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdkserver.SdkStandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import app.stats.report.EventReporter;

/**
 * Runs the example game under Robolectric, which plays Android: it installs the game with
 * GameActivity as its launcher, starts the SDK server the game's SDK config (sdk_host) names on
 * loopback, launches the game with the call chosen by -Dexample.call, opens the screens the SDK
 * starts and prints what happens. At the end the player presses Back on the SDK screen on top.
 * <pre>mvn -B test -Dtest=ExampleGameMain -Dexample.call=pay [-Dexample.log=true]</pre>
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameMain {
    /**
     * Index 0 is the game and the last entry is the screen on top; start appends entries and pump
     * removes finished ones.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Counts of log items, toasts and dialogs that report has already printed; Robolectric's lists
     * only grow, so each count is where the next print starts.
     */
    private int toasts, dialogs, logs;
    private boolean printLog;

    @Test
    public void run() throws Exception {
        String call = System.getProperty("example.call", "pay");
        printLog = Boolean.getBoolean("example.log");
        // Fails before any setup when the call is not one GameActivity knows, for example
        // -Dexample.call=buy.
        assertTrue("example.call is one of " + Arrays.toString(GameActivity.CALLS), Arrays.asList(GameActivity.CALLS).contains(call));
        Application app = RuntimeEnvironment.getApplication();

        ComponentName game = new ComponentName(app, GameActivity.class);
        // Without the activity and its MAIN/LAUNCHER filter, getLaunchIntentForPackage below would
        // find no launcher and return null.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);

        // The platform's side: its copy of the game's secret and one translation it knows.
        JSONObject config;
        try (InputStream in = app.getAssets().open("omgsdk_config.json")) {
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // file as one token.
            config = new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
        }
        SdkStandInServer server = new SdkStandInServer(config.getString("secret"));
        server.addTranslation("你好", "en", "Hello");
        // Only the port of sdk_host is used; the server listens on it, so the SDK's requests to
        // that host reach it.
        server.start(Uri.parse(config.getString("sdk_host")).getPort());
        // A setting of the HIO module: its event and log endpoints are the stand-in's too.
        EventReporter.eventUrl = config.getString("sdk_host") + "events";
        EventReporter.logUrl = config.getString("sdk_host") + "log-server/android";
        System.out.println("[android] SDK server on " + config.getString("sdk_host"));
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            launch.putExtra(GameActivity.EXTRA_CALL, call);
            start(launch);
            // Four seconds cover the game's one-second delay before its call and the replies that
            // follow.
            pump(4000);
            for (ActivityController<? extends Activity> screen : screens) {
                String texts = texts(screen.get().findViewById(android.R.id.content));
                if (!texts.isEmpty()) {
                    System.out.println("[screen] " + screen.get().getClass().getSimpleName() + ": " + texts);
                }
            }
            Activity top = screens.get(screens.size() - 1).get();
            // When the game itself is still on top, no SDK screen was opened, so Back is skipped.
            if (top != screens.get(0).get()) {
                System.out.println("[player] presses Back on " + top.getClass().getSimpleName());
                top.onBackPressed();
                pump(1500);
            }
            List<String> open = new ArrayList<>();
            for (ActivityController<? extends Activity> screen : screens) {
                open.add(screen.get().getClass().getSimpleName());
            }
            System.out.println("[android] open screens: " + open);
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper for a while, as Android would, and handles what the app asks for. */
    private void pump(long millis) throws Exception {
        // The deadline is wall-clock time: each pass idles 20 ms of looper time and then sleeps 20
        // ms of real time so work on other threads can finish, giving at most about 200 passes for
        // 4000 ms.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            report();
            Intent started;
            // A screen opened here may start another from its onCreate, so the queue is drained in
            // a loop and printed after each start.
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                start(started);
                report();
            }
            // Iterates over a copy because finished screens are removed from the list inside the
            // loop.
            for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
                if (screen.get().isFinishing()) {
                    System.out.println("[android] closes " + screen.get().getClass().getSimpleName());
                    // Finishing only marks the activity; the controller moves it through the rest
                    // of its lifecycle.
                    screen.pause().stop().destroy();
                    screens.remove(screen);
                }
            }
            Thread.sleep(20);
        }
    }

    /** Prints the SDK's log lines (with -Dexample.log=true), toasts and dialogs shown since the last call. */
    private void report() {
        if (printLog) {
            List<ShadowLog.LogItem> items = ShadowLog.getLogs();
            for (; logs < items.size(); logs++) {
                // Only the SDK's tag is printed, but logs still advances past every item.
                if (OMLog.SDKLOGTAG.equals(items.get(logs).tag)) {
                    System.out.println("[sdk log] " + items.get(logs).msg);
                }
            }
        }
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("[toast] " + texts(shown.get(toasts).getView()));
        }
        List<Dialog> shownDialogs = ShadowDialog.getShownDialogs();
        for (; dialogs < shownDialogs.size(); dialogs++) {
            // A dialog's texts are read from its window's decor view.
            System.out.println("[dialog] " + texts(shownDialogs.get(dialogs).getWindow().getDecorView()));
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        // An implicit intent, such as a browser link, has no component here; nothing resolves it,
        // so it is reported and dropped.
        if (component == null) {
            System.out.println("[android] no app here for " + intent.getAction() + " " + intent.getData());
            return;
        }
        // Class.forName throws if the component names a class not on the test classpath, which
        // fails the run.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        for (ActivityController<? extends Activity> screen : screens) {
            // With FLAG_ACTIVITY_SINGLE_TOP, any open screen of that class gets the intent through
            // newIntent instead of a second instance; without the flag a new instance is always
            // built.
            if (screen.get().getClass() == type && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                System.out.println("[android] hands a new intent to " + type.getSimpleName());
                screen.newIntent(intent);
                return;
            }
        }
        System.out.println("[android] opens " + type.getSimpleName());
        // setup takes the activity through create, start and resume and makes it visible.
        screens.add(Robolectric.buildActivity(type, intent).setup());
    }

    /** The texts the player sees in a view tree. */
    private static String texts(View view) {
        List<String> found = new ArrayList<>();
        collect(view, found);
        // Returns an empty string when no visible text is found, which run uses to skip the
        // screen.
        return String.join(" | ", found);
    }

    private static void collect(View view, List<String> found) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so blank labels add no extra separators.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
