/*
 * Runs the SDK's payment flows under Robolectric, from MeltatecSdKApi.startPay through the chooser
 * activity to the game's OMPayCallback and the reports the server receives. Every test logs a
 * player in (an e-mail account or a guest), opens the chooser through openChooser, acts on its
 * views and dialogs, and then checks the callback fields together with the last request the server
 * saw on each pay path. Static state that outlives a test (the WeChat helper instance, the request
 * the shadow captured, the H5 flag on the config singleton) is reset in setUp or tearDown, so
 * tests stay independent whatever order they run in. Asynchronous steps are awaited with waitFor
 * polls or by idling the main looper, and a check comes only after the step it depends on has run.
 */
package com.meltatec.sdk.ui.pay;

import static addiction.GameSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.game.GameActivity;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgwx.OMWxHelper;
import com.meltatec.omgwx.wxapi.WXPayEntryActivity;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.callback.OMPayCallback;
import com.meltatec.sdk.ui.deeplink.MDeeplinkActivity;
import com.meltatec.sdk.ui.person.OMAccountBindActivity;
import com.meltatec.sdk.ui.person.OMVerifiedUserActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedConstruction;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Executor;

import addiction.GameSession;

/**
 * MeltatecSdKApi.startPay to the game's pay callback, against the stand-in server. WeChat is not
 * installed here: where a test needs its answer, a shadow of the OpenSDK stands for a phone with
 * WeChat. Alipay can't pay here: Mockito answers in place of its PayTask.
 */
@RunWith(RobolectricTestRunner.class)
public class PayFlowsTest {
    /**
     * Holds the app, the game activity and the server that every helper and assertion below goes
     * through; a new one is built for each test.
     */
    private GameSession session;
    /**
     * Set by onPaySuccess; it stays null in every test where the payment must not reach the game.
     */
    private OMPayResult paid;
    private String failed;
    /**
     * Kept apart from failed because onPayFail can arrive with a null message, as the real-name
     * test shows, so a null failed alone can't tell whether the callback ran.
     */
    private boolean failCalled;

    @Before
    public void setUp() throws Exception {
        // Clearing the helper singleton makes each test build its WeChat API again, picking up
        // whichever shadows that test's @Config installs; clearing sent keeps a waitFor on it from
        // seeing an earlier test's request.
        OMWxHelper.instance = null;
        ShadowWxApi.sent = null;
        session = new GameSession(false);
        MeltatecSdKApi.registerPayCallback(new OMPayCallback() {
            @Override
            public void onPaySuccess(OMPayResult result) {
                paid = result;
            }

            @Override
            public void onPayFail(String message) {
                failCalled = true;
                failed = message;
            }
        });
    }

    @After
    public void tearDown() {
        session.stop();
        // The H5 flag lives on the config singleton, which outlives the test, so leaving it set
        // would make the next test's chooser offer only the web option.
        OMGameConfig.getInstance().setUserH5Pay(false);
    }

    @Test
    public void weChatPayWithoutWeChatInstalledFailsThePayment() throws Exception {
        loginAccount();
        OMChoseActivity chooser = openChooser().get();
        // WeChat, preselected, is paid with.
        chooser.findViewById(R.id.pay_button).performClick();
        // The failure comes back asynchronously after the order request, so the test polls the
        // flag rather than idling once.
        waitFor("pay failed", () -> failCalled);
        // The order was opened for WeChat, the real OpenSDK finds no WeChat, the failure is reported.
        assertEquals("wx(app)", chooser.payOrder.getPay_way());
        assertEquals(session.app.getString(R.string.m_pay_fail_tip), failed);
        assertEquals(session.app.getString(R.string.m_pay_fail_tip), lastToast());
        // The pay_fail report is matched by order number, so this waits for the report of this
        // order and not any earlier one.
        Map<String, String> report = awaitPayFail(chooser.payOrder.getPay_order_number());
        assertEquals("9", report.get("fail_type"));
        assertFalse(chooser.pendingVerify);
        assertNull(paid);
    }

    /**
     * Both the base API implementation and the class the factory makes are shadowed, so the
     * instance the SDK obtains behaves as a phone with WeChat installed.
     */
    @Test
    @Config(shadows = {ShadowWxApi.class, ShadowWxApiImpl.class})
    public void weChatPayResultIsVerifiedAndPaysTheGame() throws Exception {
        String userId = loginAccount();
        OMChoseActivity chooser = openChooser().get();
        chooser.findViewById(R.id.pay_button).performClick();
        // sendReq runs only after the order request returns from the server, so the captured
        // request is polled for.
        waitFor("WeChat pay request", () -> ShadowWxApi.sent != null);

        // The pay request carries the order's WeChat fields each in its own place.
        PayReq req = ShadowWxApi.sent;
        String payOrderNumber = chooser.payOrder.getPay_order_number();
        assertEquals(OMGameConfig.getInstance().getWxAppId(), req.appId);
        assertEquals("stand-in", req.partnerId);
        assertEquals(payOrderNumber, req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals(chooser.payOrder.getWxPayBean().getNoncestr(), req.nonceStr);
        assertEquals(String.valueOf(chooser.payOrder.getWxPayBean().getTimestamp()), req.timeStamp);
        // The order stays pending verification from the moment the request goes to WeChat until an
        // answer is checked.
        assertTrue(chooser.pendingVerify);

        // The channel's notice reaches the server, then WeChat answers the app's pay entry screen.
        session.server.markPaid(payOrderNumber);
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_OK;
        resp.prepayId = payOrderNumber;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        // Starting the entry screen with these extras makes the shadow's handleIntent rebuild the
        // PayResp from them and pass it to the SDK's handler, as WeChat's own answer would.
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtras(answer)).setup();

        waitFor("paid", () -> paid != null);
        // The verify request sends the pay order number as the receipt, along with the amount and
        // currency actually paid.
        Map<String, String> verify = session.server.lastRequest("/sdk/pay/user/verify_pay");
        assertEquals(payOrderNumber, verify.get("receipt"));
        assertEquals("6.00", verify.get("pay_real_amount"));
        assertEquals("CNY", verify.get("pay_real_currency"));
        assertEquals(payOrderNumber, paid.getGameOrderId());
        assertEquals("G1", paid.getPlatformOrderId());
        assertEquals(userId, paid.getUserId());
        assertEquals("wx(app)", paid.getPayType());
        assertEquals("game-order-1", paid.getExtend());
        assertFalse(chooser.pendingVerify);
        assertFalse(failCalled);
    }

    @Test
    public void alipayResultsLeadToVerifyOrCancel() throws Exception {
        loginAccount();
        // AliServiceImpl, registered by the SDK, calls PayTask on the network executor: here it runs
        // on the test's thread, where Mockito answers for Alipay.
        Executor networkIO = OMAppExecutors.getInstance().networkIO;
        // Restored in finally, because the executors singleton is shared and a synchronous
        // networkIO left behind would change how later tests run.
        OMAppExecutors.getInstance().networkIO = Runnable::run;
        try {
            // "9000": paid in Alipay, so the order is verified with the server, which has had no
            // notice of it (30034).
            String firstOrder = payWithAlipay(Map.of("resultStatus", "9000"));
            // A 9000 result does not count as success on its own: success would need verify_pay to
            // confirm the order, and here that check fails, so a pay_fail report follows.
            Map<String, String> report = awaitPayFail(firstOrder);
            assertEquals(firstOrder, session.server.lastRequest("/sdk/pay/user/verify_pay").get("pay_order_number"));
            assertEquals("9", report.get("fail_type"));
            assertEquals("未支付", report.get("err_message"));
            assertEquals(session.app.getString(R.string.m_pay_fail_tip), failed);

            // "6001": the player cancelled in Alipay.
            failCalled = false;
            String secondOrder = payWithAlipay(Map.of("resultStatus", "6001"));
            report = awaitPayFail(secondOrder);
            assertEquals("8", report.get("fail_type"));
            // For a cancel, the reported message is the toString of the whole result map that
            // PayTask returned.
            assertEquals("{resultStatus=6001}", report.get("err_message"));
            // failCalled was cleared before the second payment, so this proves the cancel itself
            // reached the game's callback.
            assertTrue(failCalled);
            assertEquals(session.app.getString(R.string.m_pay_fail_tip), failed);
            assertNull(paid);
        } finally {
            OMAppExecutors.getInstance().networkIO = networkIO;
        }
    }

    @Test
    public void paidH5OrderReturnsByDeepLinkAndAGuestIsAskedToBindFirst() throws Exception {
        // A guest, not an e-mail account, so the bind prompt further on is shown before the game
        // is told of the payment.
        session.loginGuest(null, null);
        OMGameConfig.getInstance().setUserH5Pay(true);
        ActivityController<OMChoseActivity> controller = openChooser();
        OMChoseActivity chooser = controller.get();
        // Only the web option is offered, and with one option the order is opened at once.
        waitFor("H5 order", () -> chooser.payOrder != null);
        assertEquals(View.VISIBLE, chooser.webPayLayout.getVisibility());
        assertEquals(View.GONE, chooser.weixinPayLayout.getVisibility());
        String payOrderNumber = chooser.payOrder.getPay_order_number();
        // The latest dialog at this point is the H5 order dialog, and it carries the product
        // title, the price and the order number.
        Dialog h5Dialog = ShadowDialog.getLatestDialog();
        assertEquals("60 gems", text(h5Dialog, R.id.tv_title));
        assertEquals("CNY 6.00", text(h5Dialog, R.id.tv_price));
        assertEquals(payOrderNumber, text(h5Dialog, R.id.tv_order_no));

        // 300 ms later the pay page opens in the browser.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // After 300 ms of looper time the chooser has started a VIEW intent whose data is the
        // order's pay page URL on the SDK host.
        Intent page = shadowOf(chooser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(chooser.payOrder.getPayWebUrl(), page.getDataString());
        assertTrue(page.getDataString().startsWith(OMGameConfig.getInstance().getSdkHost()));
        // While the page is open the chooser can't be left.
        chooser.findViewById(R.id.back_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving is refused with the wait tip, and no failure is reported to the game.
        assertEquals(session.app.getString(R.string.m_pay_wait_tip), lastToast());
        assertFalse(failCalled);

        // The page takes the payment and sends the browser back to the app's deep link.
        session.server.markPaid(payOrderNumber);
        // The deep link carries the order number as its pay_order_number query parameter.
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("meltatecsdk://sdk.pay.com/result?pay_order_number=" + payOrderNumber));
        MDeeplinkActivity deeplink = Robolectric.buildActivity(MDeeplinkActivity.class, back).setup().get();
        // The intent that the deep-link screen started is delivered to the existing chooser with
        // newIntent, as Android would deliver it to a chooser that is already running, instead of
        // building a second one.
        controller.newIntent(shadowOf(deeplink).getNextStartedActivity());

        // h5_verify_pay answers paid; the guest is asked to bind before the game hears of it.
        waitFor("bind prompt", () -> ShadowDialog.getLatestDialog() != h5Dialog);
        // The bind prompt is recognised as a new dialog taking the place of the H5 one; the game
        // has still not been called back.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(session.app.getString(R.string.m_pay_unbind_tip), text(prompt, R.id.tv_content));
        assertNull(paid);
        prompt.findViewById(R.id.tv_confirm).performClick();
        ShadowActivity.IntentForResult bind = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(OMAccountBindActivity.class.getName(), bind.intent.getComponent().getClassName());
        // The bind screen is started for a result with request code 1000, which the chooser checks
        // when the result comes back.
        assertEquals(1000, bind.requestCode);
        shadowOf(chooser).receiveResult(bind.intent, Activity.RESULT_OK, null);

        // Returning RESULT_OK from the bind screen completes the payment at once, so no wait is
        // needed before checking paid.
        assertNotNull(paid);
        assertEquals(payOrderNumber, paid.getGameOrderId());
        assertEquals("h5", paid.getPayType());
        assertFalse(failCalled);
    }

    @Test
    @Config(shadows = {ShadowWxApi.class, ShadowWxApiImpl.class})
    public void weChatGivingNoAnswerIsCheckedOnReturnAndClosingTheVerifyFailedDialogFailsThePayment() throws Exception {
        loginAccount();
        ActivityController<OMChoseActivity> controller = openChooser();
        OMChoseActivity chooser = controller.get();
        // The check posted when the chooser first showed finds no WeChat payment under way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        chooser.findViewById(R.id.pay_button).performClick();
        waitFor("WeChat pay request", () -> ShadowWxApi.sent != null);
        String payOrderNumber = chooser.payOrder.getPay_order_number();

        // The player comes back from WeChat with no answer, while the server can't be reached:
        // a second after the chooser resumes, the order is verified and the check fails.
        session.server.stop();
        // Pausing then resuming the chooser is how a return from WeChat with no answer looks, and
        // it schedules the verify check a second later.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        waitFor("verify failed dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(session.app.getString(R.string.m_pay_verify_fail_info, payOrderNumber), text(dialog, R.id.tv_content));
        // The verify-failed dialog can't be cancelled and is the only dialog shown, so its confirm
        // button is the only way out.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The payment is not yet failed while the dialog is up; only closing it reports the
        // failure.
        assertFalse(failCalled);

        // Closing it ends the payment.
        dialog.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(session.app.getString(R.string.m_pay_fail_tip), failed);
        // Closing the dialog also clears the in-progress flag, so another payment can start.
        assertFalse(chooser.payInProgress);
        assertNull(paid);
    }

    @Test
    public void h5OkOnAPaidOrderPaysTheGame() throws Exception {
        OMChoseActivity chooser = openH5Order();
        session.server.markPaid(chooser.payOrder.getPay_order_number());
        // With the order already paid, OK on the H5 dialog makes the server check pass and pays
        // the game.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor("paid", () -> paid != null);
        assertEquals(chooser.payOrder.getPay_order_number(), paid.getGameOrderId());
        assertEquals("h5", paid.getPayType());
        // A confirmed H5 payment clears the wait for the H5 result.
        assertFalse(chooser.waitingH5Result);
        assertFalse(failCalled);
    }

    @Test
    public void h5OkOnAnUnpaidOrderAsksToWaitAndCancellingFailsThePayment() throws Exception {
        OMChoseActivity chooser = openH5Order();
        Dialog h5Dialog = ShadowDialog.getLatestDialog();
        // OK on an order the server has not marked paid shows a prompt offering to wait longer,
        // not a failure.
        h5Dialog.findViewById(R.id.tv_confirm).performClick();
        waitFor("keep waiting prompt", () -> ShadowDialog.getLatestDialog() != h5Dialog);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(session.app.getString(R.string.m_pay_verify_cancel_tip), text(prompt, R.id.tv_content));
        assertFalse(failCalled);

        prompt.findViewById(R.id.tv_cancel).performClick();
        // Cancelling from the wait prompt reports a different err_message from cancelling on the
        // H5 dialog itself, as the next test shows.
        assertEquals("H5支付失败", awaitPayFail(chooser.payOrder.getPay_order_number()).get("err_message"));
        waitFor("pay failed", () -> failCalled);
        assertEquals(session.app.getString(R.string.m_pay_fail_tip), failed);
    }

    @Test
    public void h5CancelOnAnUnpaidOrderFailsThePayment() throws Exception {
        OMChoseActivity chooser = openH5Order();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        // Cancel on the H5 dialog still has the server check the unpaid order, and the failure is
        // reported with this message.
        assertEquals("H5支付服务器验证失败", awaitPayFail(chooser.payOrder.getPay_order_number()).get("err_message"));
        waitFor("pay failed", () -> failCalled);
        assertEquals(session.app.getString(R.string.m_pay_fail_tip), failed);
        assertNull(paid);
    }

    @Test
    public void backKeyOnTheChooserFailsThePayment() throws Exception {
        loginAccount();
        OMChoseActivity chooser = openChooser().get();
        // A full back press is dispatched, key down then key up, and the idle after it lets the
        // posted failure and finish run.
        chooser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        chooser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(failCalled);
        assertEquals(session.app.getString(R.string.m_pay_fail_tip), failed);
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void orderRefusedForWantOfRealNameOpensTheRealNameScreen() throws Exception {
        // The server is set up so that a guest's order request is refused and the response carries
        // a real-name message.
        session.server.setSystemConfig(true);
        session.loginGuest(null, null);
        OMChoseActivity chooser = openChooser().get();
        chooser.findViewById(R.id.pay_button).performClick();

        waitFor("real-name prompt", () -> ShadowDialog.getLatestDialog() != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The prompt shows the message from the server's refusal, with a confirm button labelled
        // to go to real-name verification.
        assertEquals("real name required before paying", text(prompt, R.id.tv_content));
        assertEquals(session.app.getString(R.string.m_verified_tip9), text(prompt, R.id.tv_confirm));
        prompt.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(OMVerifiedUserActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        assertTrue(chooser.isFinishing());
        assertTrue(failCalled);
        // failCalled is true while failed stays null, so the game was told of the failure with a
        // null message.
        assertNull(failed);
        // No order was created, since the server refused the order request.
        assertNull(chooser.payOrder);
    }

    /** The game calls startPay; Android opens the chooser the SDK asked for. */
    private ActivityController<OMChoseActivity> openChooser() throws Exception {
        // The game's order goes through the public API, which starts the chooser from the game
        // activity.
        MeltatecSdKApi.startPay(GameActivity.order());
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(session.game).getNextStartedActivity();
        // setup takes the chooser through create, start and resume, as Android would when it opens
        // the activity.
        ActivityController<OMChoseActivity> controller = Robolectric.buildActivity(OMChoseActivity.class, intent).setup();
        OMChoseActivity chooser = controller.get();
        // The list of pay types comes from the server, so the chooser is only handed back once the
        // list has loaded.
        waitFor("pay type list", () -> chooser.payTypeList != null);
        return controller;
    }

    /** An account's H5 order, opened at once as the only option, with its dialog up. */
    private OMChoseActivity openH5Order() throws Exception {
        loginAccount();
        // With H5 pay on, the web option is the only one, and the chooser opens its order without
        // a press of the pay button.
        OMGameConfig.getInstance().setUserH5Pay(true);
        OMChoseActivity chooser = openChooser().get();
        waitFor("H5 order", () -> chooser.payOrder != null);
        return chooser;
    }

    /** Pays by Alipay, whose PayTask answers with the given result; gives the order's number. */
    private String payWithAlipay(Map<String, String> result) throws Exception {
        OMChoseActivity chooser = openChooser().get();
        // Selecting the Alipay row switches the pay way from WeChat, which is preselected.
        chooser.findViewById(R.id.ali_pay_layout).performClick();
        // Every PayTask built inside this block answers payV2 with the given map; the construction
        // mock closes at the end of the try, so later payments get the real PayTask.
        try (MockedConstruction<PayTask> alipay = mockConstruction(PayTask.class,
                (payTask, context) -> when(payTask.payV2(anyString(), anyBoolean())).thenReturn(result))) {
            chooser.findViewById(R.id.pay_button).performClick();
            // A constructed PayTask shows the Alipay order has come back from the server and the
            // payment has been handed over.
            waitFor("Alipay order", () -> !alipay.constructed().isEmpty());
            String order = chooser.payOrder.getPay_order_number();
            assertEquals("zfb", chooser.payOrder.getPay_way());
            // The order string passed to payV2 is checked in full, including the order number, the
            // amount and the subject.
            verify(alipay.constructed().get(0)).payV2("out_trade_no=" + order + "&total_amount=6.00&subject=60 gems", true);
            return order;
        }
    }

    /** A player with an e-mail account signs up through the SDK's own request and is stored. */
    private String loginAccount() {
        // The account goes through the SDK's own sign-up request, and the user it returns is
        // stored on the config as the logged-in player.
        OMUserBean user = session.registerAccount("player@example.com", "secret1");
        OMGameConfig.getInstance().setUser(user);
        return user.getUser_id();
    }

    /** The pay_fail report the server got for an order. */
    private Map<String, String> awaitPayFail(String payOrderNumber) throws InterruptedException {
        // Both conditions are needed: the Alipay test files two reports, and waiting only for any
        // pay_fail would pass on the first one while the second is still pending.
        waitFor("pay_fail report", () -> session.server.lastRequest("/sdk/pay/user/pay_fail") != null
                && payOrderNumber.equals(session.server.lastRequest("/sdk/pay/user/pay_fail").get("pay_order_number")));
        return session.server.lastRequest("/sdk/pay/user/pay_fail");
    }

    private static String lastToast() {
        // A toast's text is read from its view's android.R.id.message; this throws if no toast has
        // been shown yet.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        // The view is cast to TextView, so the id must name a text view inside that dialog.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * A phone with WeChat installed: the OpenSDK's API object finds WeChat, takes the pay request,
     * and hands the answer WeChat starts the entry screen with (a PayResp bundle) to its handler.
     */
    @Implements(className = "com.tencent.mm.opensdk.openapi.BaseWXApiImplV10", isInAndroidSdk = false)
    public static class ShadowWxApi {
        /**
         * Volatile because sendReq may run on a thread other than the test thread that polls this
         * field.
         */
        static volatile PayReq sent;

        @Implementation
        public boolean isWXAppInstalled() {
            return true;
        }

        @Implementation
        public boolean sendReq(BaseReq req) {
            // The cast throws ClassCastException for any request other than a PayReq, so only pay
            // requests are expected here.
            sent = (PayReq) req;
            return true;
        }

        @Implementation
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // The answer is rebuilt from the intent's extras, the bundle that PayResp.toBundle
            // filled in the test, and handed straight to the SDK's handler.
            handler.onResp(new PayResp(intent.getExtras()));
            return true;
        }
    }

    /** The class WXAPIFactory makes. */
    @Implements(className = "com.tencent.mm.opensdk.openapi.WXApiImplV10", isInAndroidSdk = false)
    public static class ShadowWxApiImpl extends ShadowWxApi {
    }
}
