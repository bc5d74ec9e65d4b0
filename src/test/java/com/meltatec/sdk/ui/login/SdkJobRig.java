package com.meltatec.sdk.ui.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.open.bean.OMSdkOption;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.utils.CheckDoubleClickUtil;
import com.meltatec.sdkserver.SdkStandInServer;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.analytics.AnalyticsManager;
import app.sdk.net.SdkApiClient;

/**
 * The game's side of a login job test: the stand-in server on the port of the game's sdk_host,
 * the SDK started as the game starts it, and a game activity handed to the SDK.
 */
class SdkJobRig {
    final Application app = RuntimeEnvironment.getApplication();
    final SdkStandInServer server = new SdkStandInServer("example-game-secret");
    final Activity game;

    SdkJobRig() throws Exception {
        // Robolectric keeps statics between tests: every singleton is built again from this test's app.
        MeltatecGameSdk.INSTANCE = null;
        OMProvider.INSTANCE = null;
        AnalyticsManager.instance = null;
        SdkApiClient.instance = null;
        Field lastClick = CheckDoubleClickUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        OMGameConfig.getInstance().init(app, new OMSdkOption.Builder().build());
        OMGameConfig.getInstance().setUser(null);
        server.start(Uri.parse(OMGameConfig.getInstance().getSdkHost()).getPort());
        MeltatecSdKApi.initSdk(app, new OMSdkOption.Builder().build());
        // Android starts WorkManager (AddictionScheduler's work) through the manifest's startup provider;
        // Robolectric runs no providers and keeps WorkManager's statics: one WorkManager per test's application.
        Configuration work = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, work, new WorkManagerTaskExecutor(work.getTaskExecutor())));
        game = Robolectric.buildActivity(Activity.class).setup().get();
        MeltatecSdKApi.setGameActivity(game);
    }

    void stop() {
        server.stop();
    }

    /** Replies come on OkHttp's threads and are delivered through the main looper. */
    void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A player's tap: more than CheckDoubleClickUtil's 500 ms after the last one. */
    void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return toast.getView() != null ? ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    /** A guest signs in through the SDK's own request and is stored, as the login screens do. */
    OMUserBean loginGuest() throws InterruptedException {
        final OMUserBean[] user = new OMUserBean[1];
        SdkApiClient.getInstance().ykAccountLogin(null, null, new OMHttpResponseCallback<OMUserBean>() {
            @Override
            public void onSuccess(OMUserBean data) {
                user[0] = data;
            }

            @Override
            public void onFail(int code, String message) {
                throw new AssertionError("guest login failed: " + code + " " + message);
            }
        });
        await("guest login", () -> user[0] != null);
        OMGameConfig.getInstance().setUser(user[0]);
        return user[0];
    }
}
