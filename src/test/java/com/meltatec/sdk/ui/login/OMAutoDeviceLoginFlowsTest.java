/*
 * Drives the device login screen from the game's call to the game's login or change-account
 * callback. Each test builds a LoginTestRig, whose server records requests and accounts, and
 * collects callback users in logins. useDeviceLoginScreen must run before startLogin, because
 * startLogin asserts that the started activity is OMAutoDeviceLoginActivity. The environment-check
 * dialog is always the first one shown, so awaitDialogs counts later dialogs from 2. Tests then
 * call the screen's methods directly or tap its views, and wait with waitFor on results that
 * arrive after server replies.
 */
package com.meltatec.sdk.ui.login;

import static addiction.GameSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.CustomerBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.open.bean.MLoginUIType;
import com.meltatec.sdk.open.bean.OMSdkOption;
import com.meltatec.sdk.open.bean.OMUser;
import com.meltatec.sdk.open.callback.OMLoginCallback;
import com.meltatec.sdkserver.SdkStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


/** The flows of the device login screen (login UI type DEVICEIDAUTO), from MeltatecSdKApi.startLogin to the game's callback. */
@RunWith(RobolectricTestRunner.class)
public class OMAutoDeviceLoginFlowsTest {
    private LoginTestRig rig;
    /**
     * Only the expired-token test starts this second server, on the rig server's port, so tearDown
     * stops it apart from the rig.
     */
    private SdkStandInServer restarted;
    /**
     * Filled by the registered login callback; waitFor polls it until a user appears.
     */
    private final List<OMUser> logins = new ArrayList<>();
    private OMAutoDeviceLoginActivity screen;

    @Before
    public void setUp() throws Exception {
        rig = new LoginTestRig();
        MeltatecSdKApi.registerLoginCallback(new OMLoginCallback() {
            @Override
            public void onLoginSuccess(OMUser user) {
                logins.add(user);
            }
        });
    }

    @After
    public void tearDown() {
        // OMGameConfig is reached through getInstance, so the stored user would otherwise carry
        // into the next test's login.
        OMGameConfig.getInstance().setUser(null);
        rig.stop();
        if (restarted != null) {
            restarted.stop();
        }
    }

    /** The game's SDK options pick the device login screen and the permissions it asks for (the rig starts with the defaults). */
    private void useDeviceLoginScreen(String... permissions) {
        // With no permissions passed, the permission step has nothing to ask, and the flow goes
        // straight to the environment check.
        OMGameConfig.getInstance().init(rig.app, new OMSdkOption.Builder().setLoginUIType(MLoginUIType.DEVICEIDAUTO)
                .setNeedPermission(permissions).build());
    }

    private void startLogin() {
        MeltatecSdKApi.startLogin();
        // Idling runs the work startLogin posted, so the activity start is recorded on the game
        // activity before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(rig.game).getNextStartedActivity();
        assertEquals(OMAutoDeviceLoginActivity.class.getName(), opened.getComponent().getClassName());
        // Building from the intent the SDK sent gives the screen the SDK's extras; setup runs it
        // through create, start and resume.
        screen = Robolectric.buildActivity(OMAutoDeviceLoginActivity.class, opened).setup().get();
    }

    /** startLogin; the config reply leads past the permission step (nothing to ask) to the environment check, which refuses here. */
    private void openToTheEnvironmentCheck() throws Exception {
        useDeviceLoginScreen();
        startLogin();
        assertEquals(screen.getString(R.string.m_sign_tip), dialogText(awaitDialogs(1)));
    }

    private Dialog awaitDialogs(final int count) throws InterruptedException {
        waitFor(count + " dialogs", () -> ShadowDialog.getShownDialogs().size() >= count);
        // The wait ends at count or more, and the exact check then fails if an extra dialog
        // appeared. For example, awaitDialogs(1) after startLogin accepts only the environment
        // check.
        assertEquals(count, ShadowDialog.getShownDialogs().size());
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogText(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
    }

    /** The game's login callback received the stored user and the SDK screen closed. */
    private OMUser awaitGameLogin() throws InterruptedException {
        waitFor("the game's login callback", () -> !logins.isEmpty());
        OMUser user = logins.get(0);
        // The callback user must match the one the SDK stored, so the callback and the config
        // agree.
        assertEquals(OMGameConfig.getInstance().getUser().getUser_id(), user.getUserId());
        assertTrue(OMGameConfig.getInstance().isLogin());
        assertTrue("the login screen is still open", screen.isFinishing());
        return user;
    }

    @Test
    public void permissionStepThenTokenRefreshLogsTheStoredUserIn() throws Exception {
        useDeviceLoginScreen(Manifest.permission.READ_PHONE_STATE);
        // A stored guest with a token makes autoLoginWithToken take the token-refresh path instead
        // of device login.
        OMUserBean earlier = rig.loginGuest(null, null);
        startLogin();
        // The config reply leads to the permission request; the player allows it.
        waitFor("permission request", () -> shadowOf(screen).getLastRequestedPermission() != null);
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
        shadowOf(rig.app).grantPermissions(asked);
        // Robolectric records the request but does not answer it, so the test grants the
        // permission on the application and delivers the result itself with request code 6000.
        screen.onRequestPermissionsResult(6000, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(OMGameConfig.getInstance().isRequestPermissionEnd());
        assertEquals(screen.getString(R.string.m_sign_tip), dialogText(awaitDialogs(1)));

        screen.autoLoginWithToken();
        OMUser user = awaitGameLogin();
        // The refresh request carries this device's unique ID as device_id.
        assertEquals(OMGameConfig.getInstance().getUniqueID(), rig.server.lastRequest("/sdk/auth/user/token_refresh_v2").get("device_id"));
        assertEquals(earlier.getUser_id(), user.getUserId());
        assertEquals(earlier.getUser_token(), user.getUserToken());
    }

    @Test
    public void deviceLoginWithoutAStoredTokenLogsTheDeviceIn() throws Exception {
        openToTheEnvironmentCheck();
        screen.autoLoginWithToken();
        OMUser user = awaitGameLogin();
        // With no stored token, login goes to third_auth_login as a device_id login whose open_id
        // is the device's unique ID.
        assertEquals("device_id", rig.server.lastRequest("/sdk/user/third_auth_login").get("login_type"));
        assertEquals(OMGameConfig.getInstance().getUniqueID(), rig.server.lastRequest("/sdk/user/third_auth_login").get("open_id"));
        assertTrue(user.isGuest());
    }

    @Test
    public void guestLoginFromTheList() throws Exception {
        openToTheEnvironmentCheck();
        screen.showLoginListView();
        rig.tap(screen.visitorLoginButton);
        assertTrue(awaitGameLogin().isGuest());
    }

    @Test
    public void changeAccountFromTheListTellsTheGamesChangeAccountCallback() throws Exception {
        useDeviceLoginScreen();
        List<OMUser> changes = new ArrayList<>();
        // Change-account users arrive here; logins must stay empty, because this path never calls
        // the login callback.
        MeltatecSdKApi.registerChangeAccountCallback(changes::add);
        MeltatecSdKApi.startChangeAccount();
        shadowOf(Looper.getMainLooper()).idle();
        // The change-account call opens the same device screen, built from its start intent like
        // startLogin does.
        screen = Robolectric.buildActivity(OMAutoDeviceLoginActivity.class, shadowOf(rig.game).getNextStartedActivity()).setup().get();
        awaitDialogs(1);
        screen.showLoginListView();
        // The player may close the list; the device login is not offered.
        assertEquals(View.VISIBLE, screen.closeImageLayout.getVisibility());
        assertEquals(View.GONE, screen.deviceLoginButton.getVisibility());
        rig.tap(screen.visitorLoginButton);
        waitFor("the game's change-account callback", () -> !changes.isEmpty());
        assertEquals(OMGameConfig.getInstance().getUser().getUser_id(), changes.get(0).getUserId());
        assertTrue(logins.isEmpty());
    }

    @Test
    public void emailFormRegisterLogsTheNewAccountIn() throws Exception {
        openToTheEnvironmentCheck();
        screen.showLoginListView();
        rig.tap(screen.emailLoginButton);
        rig.tap(screen.toRegisterLayout);
        screen.registerEmailEdit.setText("new.player@example.com");
        screen.registerPasswdEdit.setText("secret12");
        rig.tap(screen.registerButton);
        assertFalse(awaitGameLogin().isGuest());
    }

    @Test
    public void emailFormLoginAfterAWrongPassword() throws Exception {
        useDeviceLoginScreen();
        rig.registerAccount("player@example.com", "secret12");
        startLogin();
        awaitDialogs(1);
        screen.showLoginListView();
        rig.tap(screen.emailLoginButton);
        screen.loginEmailEdit.setText("player@example.com");
        screen.loginPasswdEdit.setText("wrong-pass");
        rig.tap(screen.loginButton);
        // A wrong password gets the m_login_fail_tip2 toast only after the server replies, so the
        // test waits for it, and the e-mail form stays open for a second try.
        waitFor("wrong password", () -> screen.getString(R.string.m_login_fail_tip2).equals(rig.lastToast()));
        assertEquals(View.VISIBLE, screen.loginEmailLayout.getVisibility());

        screen.loginPasswdEdit.setText("secret12");
        rig.tap(screen.loginButton);
        assertFalse(awaitGameLogin().isGuest());
    }

    @Test
    public void forgottenPasswordSendsTheMailForAKnownAccountOnly() throws Exception {
        useDeviceLoginScreen();
        rig.registerAccount("player@example.com", "secret12");
        startLogin();
        awaitDialogs(1);
        screen.showLoginListView();
        rig.tap(screen.emailLoginButton);
        rig.tap(screen.forgetPasswdText);
        screen.forgetEmailEdit.setText("nobody@example.com");
        rig.tap(screen.findPasswdButton);
        // An address the server has no account for gets m_account_find_passwd_tip1, and the
        // forgotten-password form stays open.
        waitFor("unknown account", () -> screen.getString(R.string.m_account_find_passwd_tip1).equals(rig.lastToast()));
        assertEquals(View.VISIBLE, screen.forgetPasswdLayout.getVisibility());

        screen.forgetEmailEdit.setText("player@example.com");
        rig.tap(screen.findPasswdButton);
        waitFor("mail sent", () -> screen.getString(R.string.m_account_find_passwd_tip2).equals(rig.lastToast()));
        // Once the mail is sent, the screen returns to the login list, and no login takes place.
        assertEquals(View.VISIBLE, screen.loginLayout.getVisibility());
        assertTrue(logins.isEmpty());
    }

    @Test
    public void retryDialogAfterFailuresThenReloginFromTheList() throws Exception {
        openToTheEnvironmentCheck();
        // With the server stopped, every login attempt fails.
        rig.server.stop();
        screen.autoLoginWithToken();
        // The first six failures offer only a retry; each retry runs the login again.
        for (int shown = 2; shown <= 7; shown++) {
            Dialog failed = awaitDialogs(shown);
            // Each failure dialog shows m_quick_login_fail_tip formatted with the code 400. Dialog
            // 1 is the environment check, so dialogs 2 to 7 are the first six failures.
            assertEquals(screen.getString(R.string.m_quick_login_fail_tip, 400), dialogText(failed));
            assertEquals(View.GONE, failed.findViewById(R.id.tv_cancel).getVisibility());
            rig.tap(failed.findViewById(R.id.tv_confirm));
        }
        // The seventh also offers to log in again, which returns to the login list.
        TextView relogin = awaitDialogs(8).findViewById(R.id.tv_cancel);
        assertEquals(screen.getString(R.string.m_quick_login_relogin), relogin.getText().toString());
        rig.tap(relogin);
        // Choosing relogin sets retryCount back to 0, so a later failure starts the count again.
        assertEquals(0, screen.retryCount);
        assertEquals(View.VISIBLE, screen.loginLayout.getVisibility());
        assertFalse(OMGameConfig.getInstance().isLogin());

        // Restarting on the port parsed from the SDK host keeps the SDK's base address valid.
        rig.server.start(Uri.parse(OMGameConfig.getInstance().getSdkHost()).getPort());
        rig.tap(screen.visitorLoginButton);
        awaitGameLogin();
    }

    @Test
    public void expiredTokenOffersOnlyReloginToTheList() throws Exception {
        useDeviceLoginScreen();
        rig.loginGuest(null, null);
        startLogin();
        awaitDialogs(1);
        // The platform has forgotten the token.
        rig.server.stop();
        // The new server has the same app secret but none of the first server's tokens, so the
        // stored guest's token is unknown to it.
        restarted = new SdkStandInServer(OMGameConfig.getInstance().getAppSecret());
        restarted.start(Uri.parse(OMGameConfig.getInstance().getSdkHost()).getPort());

        screen.autoLoginWithToken();
        Dialog expired = awaitDialogs(2);
        // The expired token gets m_token_error_tip_code with 402 and only a confirm button, which
        // leads back to the login list.
        assertEquals(screen.getString(R.string.m_token_error_tip_code, 402), dialogText(expired));
        assertEquals(View.GONE, expired.findViewById(R.id.tv_cancel).getVisibility());
        rig.tap(expired.findViewById(R.id.tv_confirm));
        assertEquals(View.VISIBLE, screen.loginLayout.getVisibility());
        assertFalse(OMGameConfig.getInstance().isLogin());
    }

    @Test
    public void bannedAccountCode10015OpensCustomerService() throws Exception {
        useDeviceLoginScreen();
        // The game's SDK config names two customer-service channels.
        List<CustomerBean> channels = OMGameConfig.getInstance().getCustomerList();
        String[][] entries = {{"E-mail", "email", "support@example.com"}, {"Website", "web", "http://127.0.0.1/help"}};
        for (String[] entry : entries) {
            CustomerBean channel = new CustomerBean();
            channel.setCustomerName(entry[0]);
            channel.setCustomerType(entry[1]);
            channel.setCustomerParams(entry[2]);
            channels.add(channel);
        }
        // The stored guest is banned on the server, so the token login below gets the ban reply.
        rig.server.ban(rig.loginGuest(null, null).getUser_id());
        startLogin();
        awaitDialogs(1);

        screen.autoLoginWithToken();
        Dialog banned = awaitDialogs(2);
        assertEquals("account banned, contact customer service", dialogText(banned));
        // The second channel labels the cancel button and the first labels the confirm button.
        assertEquals("Website", ((TextView) banned.findViewById(R.id.tv_cancel)).getText().toString());
        TextView email = banned.findViewById(R.id.tv_confirm);
        assertEquals("E-mail", email.getText().toString());
        rig.tap(email);
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The first channel's type starts a SENDTO intent whose data holds the channel's address.
        assertEquals("support@example.com", mail.getData().getSchemeSpecificPart().trim());
        // Idling for one second lets the screen's delayed finish run, and the game gets no login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
        assertTrue(logins.isEmpty());
        assertFalse(OMGameConfig.getInstance().isLogin());
    }

    @Test
    public void formMistakesShowTheirMessages() throws Exception {
        openToTheEnvironmentCheck();
        screen.showLoginListView();
        rig.tap(screen.emailLoginButton);
        // The cases pair with messages by index: an empty e-mail gives tip1, a malformed one gives
        // tip3, and a short password gives tip4.
        String[][] cases = {{"", "secret12"}, {"not-an-email", "secret12"}, {"player@example.com", "123"}};
        int[] messages = {R.string.m_account_login_tip1, R.string.m_account_login_tip3, R.string.m_account_login_tip4};
        for (int i = 0; i < cases.length; i++) {
            screen.loginEmailEdit.setText(cases[i][0]);
            screen.loginPasswdEdit.setText(cases[i][1]);
            rig.tap(screen.loginButton);
            // No waitFor is needed, because these checks run before any server call and their
            // toast is shown within the tap.
            assertEquals(screen.getString(messages[i]), rig.lastToast());
        }
        // A short password is cleared to be typed again.
        assertEquals("", screen.loginPasswdEdit.getText().toString());

        screen.showVerifyView();
        screen.verifyNameEdit.setText("Li Lei");
        screen.verifyCardEdit.setText("110101199013071234");
        rig.tap(screen.verifiedSubmitButton);
        assertEquals(screen.getString(R.string.m_verified_tip16), rig.lastToast());
        assertEquals(View.VISIBLE, screen.verifiedLayout.getVisibility());
        assertTrue(logins.isEmpty());
    }
}
