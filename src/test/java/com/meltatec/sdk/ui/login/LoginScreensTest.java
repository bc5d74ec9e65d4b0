package com.meltatec.sdk.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meltatec.sdk.R;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.bean.OMSdkOption;
import com.meltatec.sdkserver.SdkStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.sdk.net.SdkApiClient;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    private SdkStandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MeltatecGameSdk.getInstance().application = app;
        OMGameConfig.getInstance().init(app, new OMSdkOption.Builder().build());
        OMGameConfig.getInstance().setUser(null);
        // Robolectric keeps statics between tests: the client is built again from this config.
        SdkApiClient.instance = null;
        server = new SdkStandInServer("example-game-secret");
        server.start(Uri.parse(OMGameConfig.getInstance().getSdkHost()).getPort());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginScreenStopsAtTheEnvironmentCheckThenShowsTheLoginForm() throws Exception {
        OMLoginActivity screen = Robolectric.buildActivity(OMLoginActivity.class).setup().get();
        // The system config reply leads to the environment check, which refuses here.
        assertSignTipShown(screen);

        screen.showLoginView();
        assertEquals(View.VISIBLE, screen.contentLayout.getVisibility());
        assertEquals(View.VISIBLE, screen.loginLayout.getVisibility());
        assertEquals(View.GONE, screen.progressLayout.getVisibility());
        assertEquals(View.VISIBLE, screen.visitorLoginButton.getVisibility());
        assertEquals(View.GONE, screen.googleLoginButton.getVisibility());
        // A first login cannot be closed.
        assertEquals(View.INVISIBLE, screen.closeImageLayout.getVisibility());
    }

    @Test
    public void changeAccountOnTheDeviceScreenShowsTheLoginList() throws Exception {
        Intent intent = new Intent(app, OMAutoDeviceLoginActivity.class).putExtra("IS_CHANGE_ACCOUNT", true);
        OMAutoDeviceLoginActivity screen = Robolectric.buildActivity(OMAutoDeviceLoginActivity.class, intent).setup().get();
        // Config reply, permission phase (nothing to ask), then the environment check.
        assertSignTipShown(screen);

        screen.showLoginListView();
        assertEquals(View.VISIBLE, screen.loginLayout.getVisibility());
        assertEquals(View.VISIBLE, screen.closeImageLayout.getVisibility());
        assertEquals(View.VISIBLE, screen.emailLoginButton.getVisibility());
        assertEquals(View.VISIBLE, screen.visitorLoginButton.getVisibility());
        assertEquals(View.GONE, screen.deviceLoginButton.getVisibility());
    }

    /** Replies come on OkHttp's threads and are delivered through the main looper. */
    private static void assertSignTipShown(android.app.Activity screen) throws InterruptedException {
        for (int i = 0; i < 1000 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no environment check dialog", dialog);
        assertEquals(screen.getString(R.string.m_sign_tip),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
    }
}
