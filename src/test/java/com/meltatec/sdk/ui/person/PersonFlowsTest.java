/*
 * Exercises the person-centre, account-bind, real-name and feedback screens under Robolectric
 * against an SdkStandInServer listening on the port of the configured SDK host. setUp clears the
 * SDK singletons and the stored user so each test starts from a fresh configuration, then starts
 * the server. Most flows first log in a guest through SdkApiClient and store it in OMGameConfig.
 * Robolectric never launches screens here: each helper reads the intent a screen asked to start
 * and builds the next activity from it. Replies are polled with await, which sleeps and drains the
 * main looper until a condition holds or about ten seconds pass.
 */
package com.meltatec.sdk.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;
import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgwx.OMWxHelper;
import com.meltatec.omgwx.wxapi.WXEntryActivity;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMChatBean;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.open.bean.OMSdkOption;
import com.meltatec.sdk.open.bean.OMUser;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.open.callback.OMSdkCallbackManager;
import com.meltatec.sdk.ui.login.OMAccountModifyPasswdActivity;
import com.meltatec.sdk.ui.login.OMLoginActivity;
import com.meltatec.sdk.ui.login.OMPhoneLoginActivity;
import com.meltatec.sdk.ui.login.OMSetAccountActivity;
import com.meltatec.sdkserver.SdkStandInServer;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import addiction.GameSession;
import app.person.question.ChatMessageAdapter;
import app.sdk.net.SdkApiClient;

/** The person-centre and feedback flows, each from its start to its result, against the stand-in SDK server. */
@RunWith(RobolectricTestRunner.class)
public class PersonFlowsTest {
    /**
     * The content URI that picker answers carry. galleryPicture registers the PNG behind it with
     * the content resolver shadow, and the chat test checks that a sent picture keeps this URI.
     */
    private static final Uri GALLERY_PICTURE = Uri.parse("content://com.example.gallery/images/7");
    private Application app;
    private SdkStandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // What initSdk stores, and the statics Robolectric keeps between tests.
        MeltatecGameSdk.INSTANCE = null;
        MeltatecGameSdk.getInstance().application = app;
        OMSdkCallbackManager.INSTANCE = null;
        OMProvider.INSTANCE = null;
        SdkApiClient.instance = null;
        OMWxHelper.instance = null;
        ShadowWeChat.sent = null;
        GameSession.resetTapGuard();
        ToastUtils.init(app);
        OMGameConfig.getInstance().init(app, new OMSdkOption.Builder().build());
        // init can read a stored user back (realNameCheckStoresTheUsersStatus relies on that), so
        // the user is cleared to start every test logged out.
        OMGameConfig.getInstance().setUser(null);
        server = new SdkStandInServer("example-game-secret");
        // The port comes from the configured SDK host, so the SDK's requests reach this server
        // with their URLs unchanged.
        server.start(Uri.parse(OMGameConfig.getInstance().getSdkHost()).getPort());
    }

    @After
    public void tearDown() {
        server.stop();
        // The provider is cleared again because the bind test initialised its services against
        // this test's application.
        OMProvider.INSTANCE = null;
    }

    @Test
    public void personCentreShowsTheUserAndOpensEachEntry() throws Exception {
        OMUserBean guest = loginGuest();
        Activity game = Robolectric.setupActivity(Activity.class);
        MeltatecSdKApi.setGameActivity(game);
        MeltatecSdKApi.startPersonCenter();
        idle();
        // The person centre is started from the game activity. Its intent is built into the
        // screen, and the controller is kept for the lifecycle replay later on.
        Intent opened = shadowOf(game).getNextStartedActivity();
        ActivityController<OMPersonActivity> controller = Robolectric.buildActivity(OMPersonActivity.class, opened).setup();
        OMPersonActivity screen = controller.get();
        assertEquals(guest.getUser_id(), screen.userIdText.getText().toString());
        assertEquals(guest.getNick_name(), screen.userNameText.getText().toString());
        assertEquals(screen.getString(R.string.m_verified_tip4), screen.verifiedUserStatusText.getText().toString());
        assertEquals(View.GONE, screen.modifyPasswdLayout.getVisibility());

        // Copy puts the user id on the clipboard and confirms with a toast.
        click(screen.copyLayout);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(guest.getUser_id(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(screen.getString(R.string.m_copy_success), lastToast());

        // A guest switching account is asked to bind first; confirming opens the bind screen.
        click(screen.accountChangeLayout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.m_pay_unbind_tip), ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertStarted(OMAccountBindActivity.class, screen);

        // An e-mail account, read again when the screen comes back.
        OMLoginUserBean registered = await(new Reply<OMLoginUserBean>(), r -> SdkApiClient.getInstance().ykRegister(null, null, "player@example.com", "secret1", r)).data;
        OMGameConfig.getInstance().setUser(registered.getData());
        // Pause, stop, restart and resume make the screen read the stored user again, so it now
        // shows the registered account.
        controller.pause().stop().restart().resume();
        assertEquals(registered.getData().getUser_id(), screen.userIdText.getText().toString());
        // A registered user switching account goes straight to the login screen, flagged as an
        // account change, instead of getting the bind prompt.
        click(screen.accountChangeLayout);
        assertTrue(assertStarted(OMLoginActivity.class, screen).getBooleanExtra("IS_CHANGE_ACCOUNT", false));
        click(screen.modifyPasswdLayout);
        assertStarted(OMAccountModifyPasswdActivity.class, screen);
        click(screen.playerFeedbackLayout);
        assertStarted(OMQuestionActivity.class, screen);
        click(screen.verifiedUserLayout);
        assertStarted(OMVerifiedUserActivity.class, screen);

        // Seven quick taps on the title do nothing yet; the eighth opens the ad test screen.
        for (int i = 0; i < 7; i++) {
            screen.personTitleLayout.performClick();
        }
        assertNull(shadowOf(screen).getNextStartedActivity());
        screen.personTitleLayout.performClick();
        assertStarted(MTestActivity.class, screen);
        // Opening the test screen also finishes the person centre.
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(shadows = ShadowWeChat.class)
    public void bindScreenBindsAndUnbindsAndReportsToTheGame() throws Exception {
        // Another player already holds the WeChat account "wx-code-1".
        OMUserBean other = loginGuest();
        // Binds wx-code-1 to the first guest through the API, so the later attempt by the second
        // guest is refused as already held.
        await(new Reply<OMLoginUserBean>(), r -> SdkApiClient.getInstance().ykBindUser(other.getUser_id(), "wx-code-1", "wx", r));
        OMUserBean guest = loginGuest();
        List<OMUser> bound = new ArrayList<>();
        MeltatecSdKApi.registerBindAccountCallback(bound::add);
        // Initialises the WeChat module as a game would; its request is the one ShadowWeChat
        // records.
        OMProvider.getInstance().initServiceImpl(app, false);

        // Built with no intent; the screen loads the current user's binds itself and starts in the
        // unbound state.
        OMAccountBindActivity screen = Robolectric.buildActivity(OMAccountBindActivity.class).setup().get();
        awaitText(screen.accountStatusText, screen.getString(R.string.m_unbind_status));
        assertEquals(View.VISIBLE, screen.bindListLayout.getVisibility());
        assertEquals(View.VISIBLE, screen.wxItemLayout.getVisibility());
        assertEquals(View.VISIBLE, screen.phoneItemLayout.getVisibility());
        assertEquals(View.GONE, screen.googleItemLayout.getVisibility());

        // WeChat through the module: WeChat's answer for an account another player holds (20009),
        // then for a new one.
        click(screen.wxItemLayout);
        // The click must come first, because answerWeChat echoes the state of the request the
        // click sent.
        answerWeChat("wx-code-1");
        awaitToast(screen.getString(R.string.m_bind_user_exist_fail));
        click(screen.wxItemLayout);
        answerWeChat("wx-code-2");
        awaitText(screen.wxStatusText, "wx-code-2");
        // The bind callback fires only on success. The refused attempt added nothing, so the
        // successful bind is element 0, and later counts of 2 and 3 confirm this.
        assertEquals(guest.getUser_id(), bound.get(0).getUserId());

        // WeChat is this account's only sign-in, so the server refuses to unbind it (20017).
        confirmUnbind(screen.wxItemLayout);
        awaitToast(screen.getString(R.string.m_unbind_tip1));
        assertEquals(View.VISIBLE, screen.bindListLayout.getVisibility());

        // The e-mail row opens the set-account screen for a result with request code 2003. The
        // test fills and submits that screen, then feeds its result code back to the bind screen
        // as the system would.
        click(screen.accountItemLayout);
        ShadowActivity.IntentForResult email = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(2003, email.requestCode);
        OMSetAccountActivity setAccount = Robolectric.buildActivity(OMSetAccountActivity.class, email.intent).setup().get();
        setAccount.emailEditText.setText("player@example.com");
        setAccount.passwordEditText.setText("secret1");
        click(setAccount.setAccountButton);
        await(setAccount::isFinishing);
        shadowOf(screen).receiveResult(email.intent, shadowOf(setAccount).getResultCode(), null);
        awaitText(screen.accountStatusText, "player@example.com");
        assertEquals(2, bound.size());

        // Phone binding reuses the phone login screen. The extra is read with a default of true,
        // so asserting false proves isLogin is present and false.
        click(screen.phoneItemLayout);
        ShadowActivity.IntentForResult phone = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(2005, phone.requestCode);
        assertFalse(phone.intent.getBooleanExtra("isLogin", true));
        OMPhoneLoginActivity phoneScreen = Robolectric.buildActivity(OMPhoneLoginActivity.class, phone.intent).setup().get();
        phoneScreen.phoneEditText.setText("13800138000");
        click(phoneScreen.sendCodeText);
        // The code is read from what the server recorded for this number once the send request has
        // reached it.
        await(() -> server.smsCode("13800138000") != null);
        phoneScreen.codeEditText.setText(server.smsCode("13800138000"));
        click(phoneScreen.loginButton);
        await(phoneScreen::isFinishing);
        shadowOf(screen).receiveResult(phone.intent, shadowOf(phoneScreen).getResultCode(), null);
        awaitText(screen.phoneStatusText, "13800138000");
        assertEquals(3, bound.size());

        // With e-mail and phone now bound, WeChat is no longer the only sign-in, so the same
        // unbind succeeds.
        confirmUnbind(screen.wxItemLayout);
        awaitText(screen.wxStatusText, screen.getString(R.string.m_unbind_status));
        assertEquals(screen.getString(R.string.m_unbind_success), lastToast());
    }

    @Test
    public void realNameCheckStoresTheUsersStatus() throws Exception {
        loginGuest();
        // canBack false locks the screen, so the back row is hidden.
        Intent locked = new Intent(app, OMVerifiedUserActivity.class).putExtra("canBack", false);
        OMVerifiedUserActivity screen = Robolectric.buildActivity(OMVerifiedUserActivity.class, locked).setup().get();
        assertEquals(View.GONE, screen.backLayout.getVisibility());
        // A full key press, down then up, is sent, and the locked screen stays open.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());

        // Form mistakes are caught before any request.
        screen.cardNumberEditText.setText("110101900307123");
        // Only a card number is filled, so the empty-name check fires first.
        click(screen.submitButton);
        assertEquals(screen.getString(R.string.m_verified_tip1), lastToast());
        screen.nameEditText.setText("Li Lei");
        // Both numbers fail the card check with the same toast.
        for (String card : new String[]{"11010190030712", "110101199013071234"}) {
            screen.cardNumberEditText.setText(card);
            click(screen.submitButton);
            assertEquals(screen.getString(R.string.m_verified_tip16), lastToast());
        }
        // No age-verification request reached the server for any refused form.
        assertNull(server.lastRequest("/sdk/auth/user/age_verified"));

        // An old 15-digit card of an adult.
        screen.cardNumberEditText.setText("110101900307123");
        click(screen.submitButton);
        await(screen::isFinishing);
        // A successful check stores status 1 and the adult flag on the user in OMGameConfig, and
        // closes the screen.
        assertEquals(1, OMGameConfig.getInstance().getUser().getAuthentication_status());
        assertTrue(OMGameConfig.getInstance().getUser().isAge_status());

        // An 18-digit card of a child, on a screen that can be left.
        screen = Robolectric.buildActivity(OMVerifiedUserActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.backLayout.getVisibility());
        screen.nameEditText.setText("Li Xiaoming");
        screen.cardNumberEditText.setText("11010120150307123X");
        click(screen.submitButton);
        await(screen::isFinishing);
        // The game starts again: the status is read back from storage.
        OMGameConfig.getInstance().init(app, new OMSdkOption.Builder().build());
        // The status is 1 again, but the age flag read back is false for the child's card.
        assertEquals(1, OMGameConfig.getInstance().getUser().getAuthentication_status());
        assertFalse(OMGameConfig.getInstance().getUser().isAge_status());
    }

    @Test
    public void feedbackShowsFaqsAndSendsQuestionsAndChat() throws Exception {
        loginGuest();
        String host = OMGameConfig.getInstance().getSdkHost();
        // One FAQ per type 1 to 3, each pointing at host + faq/type, so every list has exactly one
        // row.
        for (int type = 1; type <= 3; type++) {
            server.addFaq(String.valueOf(type), "FAQ " + type, host + "faq/" + type);
        }
        File picture = galleryPicture();
        Activity game = Robolectric.setupActivity(Activity.class);
        MeltatecSdKApi.setGameActivity(game);
        MeltatecSdKApi.startFeedback();
        idle();
        OMQuestionActivity hub = Robolectric.buildActivity(OMQuestionActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();

        // The three FAQ lists, and a row opening its page.
        View[] faqRows = {hub.feedbackGameLayout, hub.feedbackPayLayout, hub.feedbackAccountLayout};
        for (int type = 1; type <= 3; type++) {
            click(faqRows[type - 1]);
            OMQuestionListActivity list = Robolectric.buildActivity(OMQuestionListActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
            // Polled because the list is filled from a server reply after setup.
            await(() -> list.questionAdapter != null);
            assertEquals(1, list.questionAdapter.getItemCount());
            View row = row(list.recyclerView, 0);
            assertEquals("FAQ " + type, ((TextView) row.findViewById(R.id.question_title)).getText().toString());
            // Only the first type's row is opened; its web page must load exactly the URL
            // registered for type 1.
            if (type == 1) {
                row.performClick();
                Intent page = assertStarted(OMWebviewActivity.class, list);
                OMWebviewActivity web = Robolectric.buildActivity(OMWebviewActivity.class, page).setup().get();
                assertEquals(host + "faq/1", shadowOf(web.webView).getLastLoadedUrl());
            }
        }

        // A question without an image, then one with a picture the Luban stand-in compresses.
        click(hub.submitQuestionLayout);
        OMSubmitQuestionActivity submit = Robolectric.buildActivity(OMSubmitQuestionActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        submit.emailEditText.setText("player@example.com");
        submit.messageEditText.setText("The game stops");
        click(submit.submitButton);
        await(submit::isFinishing);
        // The server numbers questions from 1. The submit screen finishes by opening the new
        // question's chat with that id.
        assertEquals(1, assertStarted(OMMyQuestionInfoActivity.class, submit).getIntExtra("question_id", 0));

        click(hub.submitQuestionLayout);
        submit = Robolectric.buildActivity(OMSubmitQuestionActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        // Selects the second spinner entry; the type_id asserted below is 2.
        submit.questionSpinner.setSelection(1);
        row(submit.questionSpinner, 0);
        idle();
        // Without the storage permission the tap asks for it; the grant opens the picker once.
        shadowOf(submit).clearNextStartedActivities();
        click(submit.defaultImageLayout);
        assertEquals(1000, shadowOf(submit).getNextStartedActivityForResult().requestCode);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(app).grantPermissions(storage);
        // The grant is given both to the application shadow and through the callback, so the
        // screen's own permission check also passes before the picker opens.
        submit.onRequestPermissionsResult(1000, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        answerPicker(submit);
        // Nothing else was started for result, so the grant opened the picker exactly once.
        assertNull(shadowOf(submit).getNextStartedActivityForResult());
        OMSubmitQuestionActivity withImage = submit;
        // imageFile is set once compression has written a file into the cache directory that is
        // smaller than the source PNG.
        await(() -> withImage.imageFile != null);
        assertEquals(app.getCacheDir(), submit.imageFile.getParentFile());
        assertTrue(submit.imageFile.length() < picture.length());
        assertEquals(View.VISIBLE, submit.selectImageLayout.getVisibility());
        submit.emailEditText.setText("player@example.com");
        submit.messageEditText.setText("Pay failed");
        click(submit.submitButton);
        await(withImage::isFinishing);
        assertEquals(2, assertStarted(OMMyQuestionInfoActivity.class, submit).getIntExtra("question_id", 0));
        // The last push_question request holds the form as sent: type_id from the spinner, and the
        // e-mail in phone_number.
        Map<String, String> sent = server.lastRequest("/sdk/auth/question/push_question");
        assertEquals("2", sent.get("type_id"));
        assertEquals("player@example.com", sent.get("phone_number"));
        OMMyQuestionInfoActivity chat = openChat(2);
        assertEquals(2, chat.messages.size());
        assertEquals("Pay failed", chat.messages.get(0).getMessage());
        // The uploaded picture is fetched back from the URL the server gave it and must match the
        // compressed file's size.
        try (InputStream in = new URL(chat.messages.get(1).getPic()).openStream()) {
            assertEquals(submit.imageFile.length(), in.readAllBytes().length);
        }

        // The staff answer the first question with a text and a picture.
        server.addStaffReply(1, "Please update the game", null);
        server.addStaffReply(1, null, new byte[]{1, 2, 3});

        // My questions, and a row opening its chat.
        click(hub.myQuestionLayout);
        OMMyQuestionListActivity mine = Robolectric.buildActivity(OMMyQuestionListActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        await(() -> mine.questionAdapter != null);
        assertEquals(2, mine.questionAdapter.getItemCount());
        View first = row(mine.recyclerView, 0);
        assertEquals("The game stops", ((TextView) first.findViewById(R.id.question_title)).getText().toString());
        // The first question, which staff have answered, shows the processed status.
        assertEquals(mine.getString(R.string.m_my_question_status_processed), ((TextView) first.findViewById(R.id.question_status)).getText().toString());
        first.performClick();
        chat = Robolectric.buildActivity(OMMyQuestionInfoActivity.class, assertStarted(OMMyQuestionInfoActivity.class, mine)).setup().get();
        OMMyQuestionInfoActivity thread = chat;
        await(() -> thread.contentLayout.getVisibility() == View.VISIBLE);
        assertEquals("The game stops", chat.messages.get(0).getMessage());
        assertEquals("Please update the game", chat.messages.get(1).getMessage());
        // Lays out the chat list so view holders exist for positions 1 and 2, the staff text and
        // the staff picture.
        row(chat.recyclerView, 0);
        assertTrue(chat.recyclerView.findViewHolderForAdapterPosition(1) instanceof ChatMessageAdapter.SystemMessageViewHolder);
        assertTrue(chat.recyclerView.findViewHolderForAdapterPosition(2) instanceof ChatMessageAdapter.SystemImageViewHolder);

        // In the chat: a text, then a picture; each shows at once and reaches the server.
        chat.messageEditText.setText("Still stops");
        click(chat.sendMessageLayout);
        // The sent text joins the list at once, at index 3 after the three earlier messages.
        assertEquals("Still stops", chat.messages.get(3).getMessage());
        pickPicture(chat, chat.sendImageLayout);
        // The local picture message keeps the gallery URI, while the copy stored on the server
        // holds a pic URL.
        await(() -> thread.messages.size() == 5);
        assertEquals(GALLERY_PICTURE, chat.messages.get(4).getImageUri());
        // Waits until the last ask request carries the message image. lastRequest is null until
        // the first ask arrives, hence the null check.
        await(() -> "image".equals(String.valueOf(server.lastRequest("/sdk/auth/question/push_question_ask") == null ? null
                : server.lastRequest("/sdk/auth/question/push_question_ask").get("message"))));
        // Reopening the chat reads the messages back from the server: five, with the picture now a
        // URL under host + pic/.
        List<OMChatBean> stored = openChat(1).messages;
        assertEquals(5, stored.size());
        assertEquals("Still stops", stored.get(3).getMessage());
        assertTrue(stored.get(4).getPic().startsWith(host + "pic/"));
    }

    @Test
    public void withoutALoginTheScreensShowTheRefusalAndStayUsable() throws Exception {
        // The person centre's copy and real-name entries do nothing without a user.
        OMPersonActivity person = Robolectric.buildActivity(OMPersonActivity.class).setup().get();
        click(person.copyLayout);
        click(person.verifiedUserLayout);
        assertNull(shadowOf(person).getNextStartedActivity());

        // The lists and the chat show the server's refusal, not a spinner, and an unsent text comes back.
        OMQuestionListActivity faqs = Robolectric.buildActivity(OMQuestionListActivity.class).setup().get();
        await(() -> faqs.progressBar.getVisibility() == View.GONE);
        // The server's refusal for a missing user token reaches the list as a toast.
        assertEquals("user-token invalid", lastToast());
        OMMyQuestionListActivity mine = Robolectric.buildActivity(OMMyQuestionListActivity.class).setup().get();
        await(() -> mine.progressBar.getVisibility() == View.GONE);
        OMMyQuestionInfoActivity chat = openChat(1);
        chat.messageEditText.setText("Hello");
        click(chat.sendMessageLayout);
        // The failed send removes the message again and puts its text back in the box.
        await(() -> chat.messages.isEmpty());
        assertEquals("Hello", chat.messageEditText.getText().toString());
    }

    /**
     * Returns only after the content layout has become visible, which is the point at which the
     * tests read messages.
     */
    private OMMyQuestionInfoActivity openChat(int questionId) throws InterruptedException {
        Intent intent = new Intent(app, OMMyQuestionInfoActivity.class).putExtra("question_id", questionId);
        OMMyQuestionInfoActivity chat = Robolectric.buildActivity(OMMyQuestionInfoActivity.class, intent).setup().get();
        await(() -> chat.contentLayout.getVisibility() == View.VISIBLE);
        return chat;
    }

    /** Taps the image button and answers the picker with the gallery's picture, as the system picker would. */
    private static void pickPicture(Activity screen, View button) {
        click(button);
        answerPicker(screen);
    }

    /** Answers the picker the screen opened last. */
    private static void answerPicker(Activity screen) {
        // Picker requests use code 10001. The answer is RESULT_OK with GALLERY_PICTURE as data.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(10001, picker.requestCode);
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(GALLERY_PICTURE));
    }

    /** A noisy PNG well above Luban's 100 KB threshold, which a gallery app offers as GALLERY_PICTURE. */
    private File galleryPicture() throws Exception {
        // Random pixels from a fixed seed keep PNG compression from shrinking the file and make it
        // identical every run. It stays above 100 KB, as checked below.
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(7);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                image.setRGB(x, y, random.nextInt(0xffffff));
            }
        }
        File picture = new File(app.getFilesDir(), "screenshot.png");
        ImageIO.write(image, "png", picture);
        assertTrue(picture.length() > 100 * 1024);
        // Every open gets a new stream on the file, so the picture can be read any number of
        // times.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(GALLERY_PICTURE, () -> {
            try {
                return new FileInputStream(picture);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        return picture;
    }

    /** A guest logged in through the SDK's own request, stored as the login screens do. */
    private static OMUserBean loginGuest() throws InterruptedException {
        // The login reply is awaited before the user is stored, so later requests carry this
        // guest.
        OMUserBean guest = await(new Reply<OMUserBean>(), r -> SdkApiClient.getInstance().ykAccountLogin(null, null, r)).data;
        OMGameConfig.getInstance().setUser(guest);
        return guest;
    }

    /** WeChat answering the login request the module sent, at the app's entry screen. */
    private static void answerWeChat(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        // The reply echoes the state of the request ShadowWeChat captured. The bundle reaches
        // WXEntryActivity as intent extras, and the shadowed handleIntent passes it to the module.
        resp.state = ((SendAuth.Req) ShadowWeChat.sent).state;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(answer)).setup();
    }

    /**
     * Tapping a bound row first asks for confirmation; the dialog text is checked before
     * confirming.
     */
    private void confirmUnbind(View row) {
        click(row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.m_unbind_tip), ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    /** Lets the screens' double-click guard pass, then taps. */
    private static void click(View view) {
        // Advancing fake time by a second lets the double-click guard pass; idling afterwards runs
        // whatever the tap posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        idle();
    }

    private static Intent assertStarted(Class<? extends Activity> screen, Activity from) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Lays out a list (or spinner) and returns the view of the given row. */
    private static View row(android.view.ViewGroup list, int position) {
        // An exact 480 by 800 measure and layout creates the row views; without it the list has no
        // children to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // RecyclerView rows come from its layout manager by adapter position. Other groups, such
        // as the spinner, return the child at that index.
        return list instanceof RecyclerView ? ((RecyclerView) list).getLayoutManager().findViewByPosition(position) : list.getChildAt(position);
    }

    private static String lastToast() {
        idle();
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast was shown; otherwise the text of the toast's message view.
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(lastToast()));
    }

    private static void awaitText(TextView view, String text) throws InterruptedException {
        await(() -> text.equals(view.getText().toString()));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Replies come on OkHttp's (or Luban's) threads and are delivered through the main looper. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 500 rounds of a 20 ms sleep and a looper drain, about ten seconds, then
        // fails with timed out.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Sends the request with reply as its callback and waits for either outcome. If no data came,
     * it fails and shows the code and message.
     */
    private static <T> Reply<T> await(Reply<T> reply, java.util.function.Consumer<Reply<T>> request) throws InterruptedException {
        request.accept(reply);
        await(() -> reply.done);
        assertTrue("request failed: " + reply.message, reply.data != null);
        return reply;
    }

    /** A phone with WeChat installed: the OpenSDK finds it, takes the request and hands WeChat's answer on. */
    @Implements(className = "com.tencent.mm.opensdk.openapi.BaseWXApiImplV10")
    public static class ShadowWeChat {
        /**
         * Static and cleared in setUp: the request is recorded by the module's call and read later
         * by answerWeChat.
         */
        static volatile BaseReq sent;

        @Implementation
        public boolean isWXAppInstalled() {
            return true;
        }

        @Implementation
        public boolean sendReq(BaseReq req) {
            sent = req;
            return true;
        }

        @Implementation
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            handler.onResp(new SendAuth.Resp(intent.getExtras()));
            return true;
        }
    }

    /**
     * Records the outcome of one request. done is volatile so the polling loop sees it. data stays
     * null on failure, and message then holds the code and text.
     */
    static class Reply<T> implements OMHttpResponseCallback<T> {
        volatile boolean done;
        T data;
        String message;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onFail(int code, String message) {
            this.message = code + " " + message;
            done = true;
        }
    }
}
