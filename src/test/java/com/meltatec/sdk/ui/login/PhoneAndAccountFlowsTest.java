/*
 * Covers phone-code login from both login screens, password changes, and the form checks of the
 * phone, set-account and password-change screens. Screens are built directly with Robolectric, and
 * where one screen starts another for a result, the test builds the second screen from the
 * recorded intent. It then forwards that screen's result back by hand. The rig's server keeps each
 * SMS code by phone number, so a test reads the code it must type from the server. Validation
 * toasts are checked right after a tap, while toasts that follow a server reply are waited for.
 */
package com.meltatec.sdk.ui.login;

import static addiction.GameSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.open.bean.OMUser;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.person.OMPersonActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.sdk.net.SdkApiClient;

@RunWith(RobolectricTestRunner.class)
public class PhoneAndAccountFlowsTest {
    private static final String PHONE = "13800138000";
    private LoginTestRig rig;
    /**
     * Holds the user the login callback received; it stays null until the first login.
     */
    private final OMUser[] gameGot = new OMUser[1];

    @Before
    public void setUp() throws Exception {
        rig = new LoginTestRig();
        MeltatecSdKApi.registerLoginCallback(user -> gameGot[0] = user);
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void phoneCodeLoginFromTheDeviceScreenReachesTheGame() throws Exception {
        // The screen is built with no start intent, and it still runs its environment check first.
        OMAutoDeviceLoginActivity device = Robolectric.buildActivity(OMAutoDeviceLoginActivity.class).setup().get();
        waitFor("environment check dialog", () -> ShadowDialog.getLatestDialog() != null);
        device.showLoginListView();
        loginByPhone(device, device.phoneLoginButton);
    }

    @Test
    public void phoneCodeLoginFromTheAccountScreenReachesTheGame() throws Exception {
        OMLoginActivity account = Robolectric.buildActivity(OMLoginActivity.class).setup().get();
        waitFor("environment check dialog", () -> ShadowDialog.getLatestDialog() != null);
        account.showLoginView();
        // The phone screen closed without a login: back to the form.
        rig.tap(account.aliyunPhoneLoginButton);
        // Robolectric does not pass results between activities, so the test hands the cancelled
        // result to the account screen itself.
        shadowOf(account).receiveResult(shadowOf(account).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, account.loginLayout.getVisibility());
        loginByPhone(account, account.aliyunPhoneLoginButton);
    }

    /** The phone button of a login screen, then an SMS code login on the phone screen, to the game's login callback. */
    private void loginByPhone(Activity screen, View button) throws Exception {
        rig.tap(button);
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        // The phone screen is started for a result with request code 2007.
        assertEquals(2007, opened.requestCode);

        OMPhoneLoginActivity phone = Robolectric.buildActivity(OMPhoneLoginActivity.class, opened.intent).setup().get();
        // The Aliyun module's one-tap check runs first; its stand-in finds no SIM, so the code form shows after 2 s.
        assertEquals(View.GONE, phone.contentLayout.getVisibility());
        // The code form stays hidden until the main clock has advanced 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(View.VISIBLE, phone.contentLayout.getVisibility());

        sendCode(phone);
        phone.codeEditText.setText(rig.server.smsCode(PHONE));
        rig.tap(phone.loginButton);
        waitFor("phone login", phone::isFinishing);
        // A phone login closes the phone screen with result code 2008.
        assertEquals(2008, shadowOf(phone).getResultCode());

        // Forwarding 2008 to the screen that opened the phone screen completes the login there and
        // calls the game's callback.
        shadowOf(screen).receiveResult(opened.intent, 2008, null);
        waitFor("game's login callback", () -> gameGot[0] != null);
        OMUserBean stored = OMGameConfig.getInstance().getUser();
        assertEquals(stored.getUser_id(), gameGot[0].getUserId());
        assertFalse(gameGot[0].isGuest());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void passwordChangeFromThePersonCentreTakesTheNewPassword() throws Exception {
        OMUserBean user = rig.registerAccount("player@example.com", "secret1");
        OMGameConfig.getInstance().setUser(user);
        Activity person = Robolectric.buildActivity(OMPersonActivity.class).setup().get();
        rig.tap(person.findViewById(R.id.modify_passwd_layout));
        // The person centre's password row starts the modify screen, which is built from that
        // start intent.
        OMAccountModifyPasswdActivity modify = Robolectric.buildActivity(OMAccountModifyPasswdActivity.class,
                shadowOf(person).getNextStartedActivity()).setup().get();

        modify.oldPasswdEdit.setText("secret1");
        modify.newPasswdEdit.setText("secret2");
        modify.newPasswdAgainEdit.setText("secret2");
        rig.tap(modify.modifyButton);
        waitFor("password change", modify::isFinishing);
        assertEquals(modify.getString(R.string.m_account_modify_tip5), rig.lastToast());
        // The password change keeps the same user stored.
        assertEquals(user.getUser_id(), OMGameConfig.getInstance().getUser().getUser_id());

        // The server now takes only the new password.
        final Integer[] code = new Integer[1];
        // The client's login call is made directly with the new password to show that the server
        // now accepts it.
        SdkApiClient.getInstance().thirdAuthLogin(null, null, "player@example.com", "secret2", new OMHttpResponseCallback<OMLoginUserBean>() {
            @Override
            public void onSuccess(OMLoginUserBean data) {
                code[0] = data.getCode();
            }

            @Override
            public void onFail(int failCode, String message) {
                // Recording the failure code as well ends the wait on either path, and the
                // assertion below then shows which code came back.
                code[0] = failCode;
            }
        });
        waitFor("login with the new password", () -> code[0] != null);
        // A reply code of 1 is a successful login.
        assertEquals(1, (int) code[0]);
    }

    @Test
    public void phoneFormMistakesShowTheirMessages() throws Exception {
        OMPhoneLoginActivity phone = Robolectric.buildActivity(OMPhoneLoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        rig.tap(phone.sendCodeText);
        assertEquals(phone.getString(R.string.m_phone_login_phone_send_code_tip1), rig.lastToast());
        phone.phoneEditText.setText("12345");
        rig.tap(phone.sendCodeText);
        assertEquals(phone.getString(R.string.m_phone_login_phone_send_code_tip2), rig.lastToast());
        // A phone number the screen refuses is cleared.
        assertEquals("", phone.phoneEditText.getText().toString());
        phone.phoneEditText.setText(PHONE);
        rig.tap(phone.loginButton);
        // Tapping login before a code was sent gives tip3.
        assertEquals(phone.getString(R.string.m_phone_login_phone_send_code_tip3), rig.lastToast());
        // A wrong code, which the server refuses (20025).
        sendCode(phone);
        phone.codeEditText.setText("000000");
        rig.tap(phone.loginButton);
        waitFor("wrong code message", () -> phone.getString(R.string.m_phone_login_phone_tip1).equals(rig.lastToast()));
        assertEquals(View.VISIBLE, phone.contentLayout.getVisibility());
    }

    @Test
    public void setAccountFormMistakesShowTheirMessages() throws Exception {
        OMSetAccountActivity setAccount = Robolectric.buildActivity(OMSetAccountActivity.class).setup().get();

        rig.tap(setAccount.setAccountButton);
        assertEquals(setAccount.getString(R.string.m_account_login_tip1), rig.lastToast());
        setAccount.emailEditText.setText("player@example.com");
        rig.tap(setAccount.setAccountButton);
        assertEquals(setAccount.getString(R.string.m_account_login_tip2), rig.lastToast());
        setAccount.emailEditText.setText("player.example.com");
        setAccount.passwordEditText.setText("secret1");
        rig.tap(setAccount.setAccountButton);
        assertEquals(setAccount.getString(R.string.m_account_login_tip3), rig.lastToast());
        // A malformed e-mail is cleared, and the typed password is kept.
        assertEquals("", setAccount.emailEditText.getText().toString());
        setAccount.emailEditText.setText("player@example.com");
        setAccount.passwordEditText.setText("123");
        rig.tap(setAccount.setAccountButton);
        assertEquals(setAccount.getString(R.string.m_account_login_tip4), rig.lastToast());
        assertEquals("", setAccount.passwordEditText.getText().toString());
        // A guest asks for an e-mail that another account holds, which the server refuses (20025).
        rig.registerAccount("player@example.com", "secret1");
        // The guest login makes the current user a guest, and the server then refuses the e-mail
        // held by the registered account.
        rig.loginGuest(null, null);
        setAccount.passwordEditText.setText("secret1");
        rig.tap(setAccount.setAccountButton);
        waitFor("taken e-mail message", () -> setAccount.getString(R.string.m_account_set_tip3).equals(rig.lastToast()));
        // After the refusal the set-account form stays open.
        assertEquals(View.VISIBLE, setAccount.contentLayout.getVisibility());
    }

    @Test
    public void passwordChangeMistakesShowTheirMessages() throws Exception {
        OMAccountModifyPasswdActivity modify = Robolectric.buildActivity(OMAccountModifyPasswdActivity.class).setup().get();

        rig.tap(modify.modifyButton);
        assertEquals(modify.getString(R.string.m_account_modify_tip1), rig.lastToast());
        modify.oldPasswdEdit.setText("secret1");
        rig.tap(modify.modifyButton);
        assertEquals(modify.getString(R.string.m_account_modify_tip2), rig.lastToast());
        modify.newPasswdEdit.setText("secret2");
        rig.tap(modify.modifyButton);
        assertEquals(modify.getString(R.string.m_account_modify_tip3), rig.lastToast());
        modify.newPasswdAgainEdit.setText("123");
        rig.tap(modify.modifyButton);
        assertEquals(modify.getString(R.string.m_account_login_tip4), rig.lastToast());
        // A too-short repeat is cleared, and the other fields are kept.
        assertEquals("", modify.newPasswdAgainEdit.getText().toString());
        modify.newPasswdAgainEdit.setText("secret3");
        rig.tap(modify.modifyButton);
        // A repeat that differs from the new password gives tip4, and the new password stays as
        // typed.
        assertEquals(modify.getString(R.string.m_account_modify_tip4), rig.lastToast());
        assertEquals("secret2", modify.newPasswdEdit.getText().toString());
        assertEquals(View.VISIBLE, modify.contentLayout.getVisibility());
    }

    /** A phone number entered and its code requested: the server keeps the code, the button counts down. */
    private void sendCode(OMPhoneLoginActivity phone) throws InterruptedException {
        phone.phoneEditText.setText(PHONE);
        rig.tap(phone.sendCodeText);
        // The code counts as sent once the send button is disabled; this happens after the server
        // reply, so the test waits for it.
        waitFor("SMS code", () -> !phone.sendCodeText.isEnabled());
        assertNotNull(rig.server.smsCode(PHONE));
        // The countdown starts at 60 s.
        assertEquals("60s", phone.sendCodeText.getText().toString());
    }

}
