/*
 * Drives the Toutiao login and the offline notice under Robolectric, from the public SDK call to
 * what the game activity and the SDK config end up holding. Each test gets a fresh LoginTestRig
 * from setUp, which tearDown stops. setUp also registers a Toutiao callback that writes into
 * one-slot arrays, so a test can assert on success or failure once the flow has run. The login
 * tests call startToutiaoLogin first and only then build the screen from the intent the game's
 * activity started, because that intent is recorded only after the main looper runs.
 */
package com.meltatec.sdk.ui.login;

import static addiction.GameSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.meltatec.sdk.R;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.open.bean.OMUser;
import com.meltatec.sdk.open.callback.MToutiaoLoginCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import androidx.fragment.app.DialogFragment;

@RunWith(RobolectricTestRunner.class)
public class ToutiaoAndOfflineFlowsTest {
    private LoginTestRig rig;
    /**
     * One-element arrays let the anonymous callback store a result the test reads later; each
     * stays null unless its callback fires.
     */
    private final OMUser[] loggedIn = new OMUser[1];
    private final String[] failure = new String[1];

    @Before
    public void setUp() throws Exception {
        rig = new LoginTestRig();
        MeltatecSdKApi.registerToutiaoLoginCallback(new MToutiaoLoginCallback() {
            @Override
            public void onLoginSuccess(OMUser user) {
                loggedIn[0] = user;
            }

            @Override
            public void onLoginFail(int code, String message) {
                // Code and message are joined by one space, which is the exact form the
                // empty-token test compares against.
                failure[0] = code + " " + message;
            }
        });
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void toutiaoTokenLogsInAndReachesTheGame() throws Exception {
        MeltatecSdKApi.startToutiaoLogin("toutiao-open-id-1");
        OMTouTiaoLoginActivity screen = openToutiaoScreen();
        // The login completes asynchronously, so the test polls until the success callback has
        // stored a user before asserting on it.
        waitFor("Toutiao login callback", () -> loggedIn[0] != null);

        // The user id kept on the config singleton must be the same one the game was handed.
        assertEquals(OMGameConfig.getInstance().getUser().getUser_id(), loggedIn[0].getUserId());
        assertTrue(OMGameConfig.getInstance().isLogin());
        assertFalse(screen.loginInProgress);
        assertTrue(screen.isFinishing());
        assertFalse(rig.game.isFinishing());
        assertNull(failure[0]);
    }

    @Test
    public void emptyToutiaoTokenFailsWithoutARequest() throws Exception {
        MeltatecSdKApi.startToutiaoLogin("");
        OMTouTiaoLoginActivity screen = openToutiaoScreen();

        // With an empty token the failure is reported while the screen is being set up, so no wait
        // is needed before these checks.
        assertEquals("400 未知错误", failure[0]);
        assertFalse(OMGameConfig.getInstance().isLogin());
        assertEquals(screen.getString(R.string.m_login_fail_tip), rig.lastToast());
        assertTrue(screen.isFinishing());
        assertNull(loggedIn[0]);
    }

    @Test
    public void offlineNoticeShowsItsMessageAndOkClosesEveryActivity() {
        Intent intent = new Intent(rig.app, OMOfflineActivity.class).putExtra("message", "You were signed in elsewhere.");
        OMOfflineActivity screen = Robolectric.buildActivity(OMOfflineActivity.class, intent).setup().get();
        // Running posted work here makes sure the tip dialog fragment has been added before it is
        // looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment tip = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("OMOfflineTipDialog");
        TextView message = tip.getDialog().findViewById(R.id.message_text);
        assertEquals("You were signed in elsewhere.", message.getText().toString());
        // The OK click is followed by an idle so the finish calls it posts have run before both
        // activities are checked.
        tip.getDialog().findViewById(R.id.ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        assertTrue(rig.game.isFinishing());
    }

    /** Android opens the screen the game's activity asked for. */
    private OMTouTiaoLoginActivity openToutiaoScreen() {
        // The SDK's startActivity is only recorded on the game's shadow once the looper has run;
        // before that getNextStartedActivity gives null and getComponent would throw.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(rig.game).getNextStartedActivity();
        assertEquals(OMTouTiaoLoginActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(OMTouTiaoLoginActivity.class, started).setup().get();
    }
}
