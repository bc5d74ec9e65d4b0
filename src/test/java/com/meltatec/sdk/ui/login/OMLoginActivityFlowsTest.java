/*
 * Drives the account login screen OMLoginActivity from the game's startLogin or startChangeAccount
 * call to the matching callback. openScreen consumes the start intent the game activity recorded,
 * builds the screen from it, and waits for the environment-check dialog. Tests then open a form,
 * type, tap, and wait on toasts or on awaitGame. awaitGame also checks that exactly one callback
 * fired in total and that the stored user matches it. Some tests change the config's options or
 * the server's system config before openScreen, so that the config reply already sees them.
 */
package com.meltatec.sdk.ui.login;

import static addiction.GameSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.work.impl.WorkManagerImpl;

import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.open.bean.MLoginUIType;
import com.meltatec.sdk.open.bean.OMSdkOption;
import com.meltatec.sdk.open.bean.OMUser;
import com.meltatec.sdk.open.callback.OMChangeAccountCallback;
import com.meltatec.sdk.open.callback.OMLoginCallback;
import com.meltatec.sdk.ui.person.OMAccountBindActivity;
import com.meltatec.sdkserver.SdkStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;


/** The flows of the account login screen OMLoginActivity, from MeltatecSdKApi.startLogin / startChangeAccount to the game's callback. */
@RunWith(RobolectricTestRunner.class)
public class OMLoginActivityFlowsTest {
    /**
     * This card number passes the real-name check, and the user ends with isAge_status true.
     */
    private static final String ADULT_CARD = "110101199003071234";

    private LoginTestRig rig;
    private SdkStandInServer restarted;
    private final List<OMUser> logins = new ArrayList<>();
    private final List<OMUser> changes = new ArrayList<>();
    private OMLoginActivity screen;

    @Before
    public void setUp() throws Exception {
        rig = new LoginTestRig();
        MeltatecSdKApi.registerLoginCallback(new OMLoginCallback() {
            @Override
            public void onLoginSuccess(OMUser user) {
                logins.add(user);
            }
        });
        MeltatecSdKApi.registerChangeAccountCallback(new OMChangeAccountCallback() {
            @Override
            public void onChangeAccountSuccess(OMUser user) {
                changes.add(user);
            }
        });
    }

    @After
    public void tearDown() {
        OMGameConfig.getInstance().setUser(null);
        // Drops the WorkManager the rig installed, so the next test's rig starts from none.
        WorkManagerImpl.setDelegate(null);
        rig.stop();
        if (restarted != null) {
            restarted.stop();
        }
    }

    /** The game's call opens the login screen; its config reply leads to the environment check, which refuses here. */
    private void openScreen(boolean changeAccount) throws Exception {
        if (changeAccount) {
            MeltatecSdKApi.startChangeAccount();
        } else {
            MeltatecSdKApi.startLogin();
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(rig.game).getNextStartedActivity();
        assertEquals(OMLoginActivity.class.getName(), opened.getComponent().getClassName());
        screen = Robolectric.buildActivity(OMLoginActivity.class, opened).setup().get();
        // The dialog follows the config reply from the server, so it is awaited rather than
        // expected straight after setup.
        waitFor("environment check", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals(screen.getString(R.string.m_sign_tip), dialogText(ShadowDialog.getLatestDialog()));
    }

    /** The game's callback received the stored user, and the SDK screen closed. */
    private OMUser awaitGame(List<OMUser> received) throws Exception {
        waitFor("the game's callback", () -> !received.isEmpty());
        OMUser user = received.get(0);
        // A total of exactly one shows that only one of the two callbacks fired, and only once.
        assertEquals(1, logins.size() + changes.size());
        assertEquals(OMGameConfig.getInstance().getUser().getUser_id(), user.getUserId());
        assertEquals(OMGameConfig.getInstance().getUser().getUser_token(), user.getUserToken());
        assertTrue(OMGameConfig.getInstance().isLogin());
        assertTrue("the login screen is still open", screen.isFinishing());
        // Only the SDK screen closes; the game's activity must stay open.
        assertFalse(rig.game.isFinishing());
        return user;
    }

    private void awaitToast(int text) throws Exception {
        String expected = screen.getString(text);
        // Toasts that follow a server reply come later, so the test polls until the latest one
        // matches.
        waitFor("toast " + expected, () -> expected.equals(rig.lastToast()));
    }

    private static String dialogText(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
    }

    private static boolean shown(View view) {
        // A view that is absent counts as not shown.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    @Test
    public void emailLoginReachesTheGamesLoginCallback() throws Exception {
        OMUserBean account = rig.registerAccount("player@example.com", "secret1");
        openScreen(false);
        screen.showLoginView();

        screen.loginEmailEdit.setText("player@example.com");
        // A wrong password first, so the test checks that the form survives a failed login.
        screen.loginPasswdEdit.setText("secret2");
        rig.tap(screen.loginButton);
        awaitToast(R.string.m_login_fail_tip2);
        assertTrue(shown(screen.loginLayout));

        screen.loginPasswdEdit.setText("secret1");
        rig.tap(screen.loginButton);
        OMUser user = awaitGame(logins);
        assertEquals(account.getUser_id(), user.getUserId());
        assertFalse(user.isGuest());
    }

    @Test
    public void registerLogsTheNewAccountIn() throws Exception {
        openScreen(false);
        screen.showLoginView();
        rig.tap(screen.toRegisterLayout);
        assertTrue(shown(screen.registerLayout));

        screen.registerEmailEdit.setText("new@example.com");
        screen.registerPasswdEdit.setText("secret1");
        rig.tap(screen.registerButton);
        OMUser user = awaitGame(logins);
        assertFalse(user.isGuest());
        // getIs_account is 1 for an e-mail account.
        assertEquals(1, OMGameConfig.getInstance().getUser().getIs_account());
    }

    @Test
    public void forgottenPasswordAnswersAndReturnsToTheForm() throws Exception {
        rig.registerAccount("player@example.com", "secret1");
        openScreen(false);
        screen.showLoginView();
        rig.tap(screen.forgetPasswdText);

        screen.forgetEmailEdit.setText("nobody@example.com");
        rig.tap(screen.findPasswdButton);
        awaitToast(R.string.m_account_find_passwd_tip1);
        assertTrue(shown(screen.forgetPasswdLayout));

        screen.forgetEmailEdit.setText("player@example.com");
        rig.tap(screen.findPasswdButton);
        awaitToast(R.string.m_account_find_passwd_tip2);
        assertTrue(shown(screen.loginLayout));
        assertFalse(shown(screen.forgetPasswdLayout));
    }

    @Test
    public void guestLoginFromChangeAccountReachesTheChangeAccountCallback() throws Exception {
        OMUserBean account = rig.registerAccount("player@example.com", "secret1");
        // A registered account is stored as the current user, so the guest login below is a change
        // to another account.
        OMGameConfig.getInstance().setUser(account);
        openScreen(true);
        // Changing accounts goes straight to the form, which can be closed.
        screen.showLoginView();
        assertTrue(shown(screen.closeImageLayout));

        rig.tap(screen.visitorLoginButton);
        OMUser user = awaitGame(changes);
        assertTrue(user.isGuest());
        // The guest is a new user, different from the account that was logged in before.
        assertNotEquals(account.getUser_id(), user.getUserId());
    }

    @Test
    public void storedTokenLogsTheUserInAgain() throws Exception {
        OMUserBean earlier = rig.loginGuest(null, null);
        openScreen(false);

        screen.autoLogin();
        OMUser user = awaitGame(logins);
        assertEquals(earlier.getUser_id(), user.getUserId());
    }

    @Test
    public void tokenRefusedWith402ClearsTheUserAndShowsTheForm() throws Exception {
        rig.loginGuest(null, null);
        // The platform restarts and no longer knows the stored token.
        rig.server.stop();
        // This server starts on the same port but holds none of the earlier tokens, so the stored
        // token is refused with 402.
        restarted = new SdkStandInServer("example-game-secret");
        restarted.start(Uri.parse(OMGameConfig.getInstance().getSdkHost()).getPort());
        openScreen(false);

        screen.autoLogin();
        awaitToast(R.string.m_token_error_tip);
        // The refusal clears the stored user and shows the m_token_error_tip toast and the login
        // form.
        assertNull(OMGameConfig.getInstance().getUser());
        assertFalse(OMGameConfig.getInstance().isLogin());
        assertTrue(shown(screen.loginLayout));
        assertTrue(logins.isEmpty());
    }

    @Test
    public void inviteCodeLogsInWhenTheLoginUiTypeIsInviteCode() throws Exception {
        // The game's options, as initSdk hands them to the config.
        OMGameConfig.getInstance().init(rig.app, new OMSdkOption.Builder().setLoginUIType(MLoginUIType.INVITECODE).build());
        openScreen(false);

        screen.autoLogin();
        // With INVITECODE, autoLogin shows the invite-code form instead of logging in.
        assertTrue(shown(screen.inviteCodeLayout));
        screen.inviteCodeEdit.setText("INVITE-2024");
        rig.tap(screen.inviteCodeSubmitButton);
        awaitGame(logins);
    }

    @Test
    public void realNameBeforeLoginIsStoredAndSentWithTheLogin() throws Exception {
        OMGameConfig.getInstance().init(rig.app, new OMSdkOption.Builder().setVerifyUserBeforeLogin(true).build());
        // The server's system config turns on the check that isAutiAddiction reports once the
        // config reply arrives.
        rig.server.setSystemConfig(true);
        openScreen(false);
        assertTrue(OMGameConfig.getInstance().isAutiAddiction());

        // No stored name and card: the check leads to the real-name form.
        screen.showVerifyView();
        screen.verifyNameEdit.setText("Li Lei");
        screen.verifyCardNumberEdit.setText(ADULT_CARD);
        rig.tap(screen.verifiedSubmitButton);
        waitFor("login form", () -> shown(screen.loginLayout));
        // The name and card number are kept in the config before any login, so they can be sent
        // with it.
        assertEquals("Li Lei", OMGameConfig.getInstance().getRealName());
        assertEquals(ADULT_CARD, OMGameConfig.getInstance().getRealCard());

        rig.tap(screen.visitorLoginButton);
        awaitGame(logins);
        // The login with the stored real name ends with authentication_status 1.
        assertEquals(1, OMGameConfig.getInstance().getUser().getAuthentication_status());
    }

    @Test
    public void realNameAfterLoginVerifiesTheUserThenFinishes() throws Exception {
        rig.server.setSystemConfig(true);
        openScreen(false);
        screen.showLoginView();

        rig.tap(screen.visitorLoginButton);
        waitFor("real-name form", () -> shown(screen.verifiedLayout));
        // With the check on and no real name stored, the guest login is held at the real-name
        // form, and the game gets nothing yet.
        assertTrue(logins.isEmpty());

        screen.verifyNameEdit.setText("Li Lei");
        screen.verifyCardNumberEdit.setText(ADULT_CARD);
        rig.tap(screen.verifiedSubmitButton);
        awaitGame(logins);
        // The m_verified_tip5 toast and authentication_status 1 come before the login reaches the
        // game.
        assertEquals(screen.getString(R.string.m_verified_tip5), rig.lastToast());
        assertEquals(1, OMGameConfig.getInstance().getUser().getAuthentication_status());
        assertTrue(OMGameConfig.getInstance().getUser().isAge_status());
    }

    @Test
    public void guestPromptedToBindAfterSevenDaysOpensTheBindScreenThenFinishes() throws Exception {
        // This device's guest first logged in eight days ago.
        OMGameConfig.getInstance().setFirstLoginTime(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
        openScreen(false);
        screen.showLoginView();

        rig.tap(screen.visitorLoginButton);
        // The bind prompt is the second dialog, after the environment check. Eight days is 8 × 24
        // × 3600 × 1000 = 691,200,000 ms before now.
        waitFor("bind prompt", () -> ShadowDialog.getShownDialogs().size() == 2);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.m_pay_unbind_tip), dialogText(prompt));
        // Showing the prompt sets the guest reminder count to 1.
        assertEquals(1, OMGameConfig.getInstance().getYkTipTime());

        prompt.findViewById(R.id.tv_confirm).performClick();
        ShadowActivity.IntentForResult bind = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(OMAccountBindActivity.class.getName(), bind.intent.getComponent().getClassName());
        // The bind screen is started for a result with request code 2000, and the login waits for
        // that result.
        assertEquals(2000, bind.requestCode);
        assertTrue(logins.isEmpty());

        // Even a cancelled bind screen finishes the login and reaches the game's callback.
        shadowOf(screen).receiveResult(bind.intent, Activity.RESULT_CANCELED, null);
        awaitGame(logins);
    }

    @Test
    public void formMistakesShowTheirMessages() throws Exception {
        openScreen(false);
        screen.showLoginView();

        screen.loginPasswdEdit.setText("secret1");
        rig.tap(screen.loginButton);
        awaitToast(R.string.m_account_login_tip1);

        screen.loginEmailEdit.setText("player.example.com");
        rig.tap(screen.loginButton);
        awaitToast(R.string.m_account_login_tip3);

        screen.loginEmailEdit.setText("player@example.com");
        screen.loginPasswdEdit.setText("12345");
        rig.tap(screen.loginButton);
        awaitToast(R.string.m_account_login_tip4);
        // A refused short password is cleared so it can be typed again, while the e-mail is kept.
        assertEquals("", screen.loginPasswdEdit.getText().toString());

        screen.showVerifyView();
        screen.verifyNameEdit.setText("Li Lei");
        screen.verifyCardNumberEdit.setText("110101199013071234");
        rig.tap(screen.verifiedSubmitButton);
        awaitToast(R.string.m_verified_tip16);
        assertTrue(shown(screen.verifiedLayout));
        assertNull(OMGameConfig.getInstance().getUser());
    }
}
