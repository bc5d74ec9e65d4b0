/*
 * Runs the two-step Toutiao payment under Robolectric against the session's server. placeOrder
 * calls startTouTiaoPay, idles the main looper, builds the order activity from the intent the game
 * activity was asked to start, and waits until the registered callback records an order or a
 * failure. verify does the same for startTouTiaoPayVerify and the verify activity. The three
 * callback fields are the state every assertion reads, and only the callback registered in setUp
 * fills them. Each test gets a fresh GameSession, which is stopped afterwards.
 */
package com.meltatec.sdk.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.open.bean.MToutiaoOrderBean;
import com.meltatec.sdk.open.bean.OMOrderInfo;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.callback.OMToutiaoPayCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import addiction.GameSession;
import app.sdk.net.SdkApiClient;

/**
 * Toutiao pay: startTouTiaoPay creates the order (OMToutiaoCreateOrderActivity) and hands it to the
 * game, which pays through Toutiao and hands it back to startTouTiaoPayVerify (OMToutiaoPayAcvity).
 */
@RunWith(RobolectricTestRunner.class)
public class ToutiaoPayFlowsTest {
    /**
     * Fresh for each test: it owns the game activity whose started intents are read and the server
     * whose requests and paid marks the tests inspect.
     */
    private GameSession session;
    private OMUserBean user;
    /**
     * Set by onOrderSuccess and left null when order creation fails; placeOrder returns it as it
     * is.
     */
    private MToutiaoOrderBean ordered;
    private OMPayResult paid;
    /**
     * Code and message are joined with one space, so a failure is compared as a single string such
     * as 10012 followed by its message.
     */
    private String failed;

    @Before
    public void setUp() throws Exception {
        session = new GameSession();
        // Logged in through the Toutiao login request, which gives the player a Toutiao open id.
        user = session.login(callback -> SdkApiClient.getInstance().thirdAuthLoginByOpenId("", "", "tt-open-1", "tou_tiao", callback));
        // Registered after login and before any pay call, so every callback the SDK delivers lands
        // in these fields for the tests to poll.
        MeltatecSdKApi.registerToutiaoPayCallback(new OMToutiaoPayCallback() {
            @Override
            public void onOrderSuccess(MToutiaoOrderBean order) {
                ordered = order;
            }

            @Override
            public void onPaySuccess(OMPayResult result) {
                paid = result;
            }

            @Override
            public void onPayFail(int code, String message) {
                failed = code + " " + message;
            }
        });
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void orderReachesTheGameWithItsToutiaoFields() {
        MToutiaoOrderBean order = placeOrder("6.00");
        assertTrue(order.getSdkOrderId().length() > 0);
        assertEquals("tt-open-1", order.getSdkOpenId());
        // The notify URL is the configured SDK host with pay/toutiao/notify appended, so the
        // expected value is derived from the same config.
        assertEquals(OMGameConfig.getInstance().getSdkHost() + "pay/toutiao/notify", order.getCallbackUrl());
        assertEquals("game-order-1", order.getOmOrderBean().getExtend());
        assertEquals("6.00", order.getOmOrderBean().getPayAmount());
    }

    @Test
    public void refusedOrderAndMissingGameScreenReachTheGameAsFailures() {
        // An empty amount is refused, so placeOrder returns null and only failed is set.
        placeOrder("");
        assertNull(ordered);
        assertEquals("10012 pay_way and pay_amount are required", failed);

        // A verify the game starts with no order.
        failed = null;
        // With a null order, the verify screen finishes itself and reports code 400.
        assertTrue(verify(null).isFinishing());
        assertEquals("400 未知错误", failed);

        // The last check covers the case where no game activity is set when startTouTiaoPay is
        // called.
        MeltatecSdKApi.setGameActivity(null);
        MeltatecSdKApi.startTouTiaoPay(order("6.00"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("400 未知错误", failed);
    }

    @Test
    public void paidOrderIsVerifiedAndReachesTheGame() throws Exception {
        MToutiaoOrderBean order = paidThroughToutiao(placeOrder("6.00"));
        // The order is marked paid on the server before the verify screen opens, so the first
        // verify answer succeeds and retried stays false.
        session.server.markPaid(order.getSdkOrderId());
        OMToutiaoPayAcvity screen = verify(order);
        GameSession.waitFor("paid", () -> paid != null);
        assertEquals(order.getSdkOrderId(), paid.getGameOrderId());
        assertEquals("tt-order-9", paid.getPlatformOrderId());
        assertEquals(user.getUser_id(), paid.getUserId());
        assertEquals("tou_tiao", paid.getPayType());
        assertEquals("game-order-1", paid.getExtend());
        // The verify request carries the order as a JSON receipt: app_id comes from
        // paidThroughToutiao, and pay_order_number is the SDK order id.
        JSONObject receipt = new JSONObject(session.server.lastRequest("/sdk/pay/user/verify_pay").get("receipt"));
        assertEquals("tt-app-1", receipt.getString("app_id"));
        assertEquals(order.getSdkOrderId(), receipt.getString("pay_order_number"));
        assertFalse(screen.retried);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unpaidOrderIsVerifiedOnceMoreAfterTwoSecondsThenReported() {
        // Without markPaid, the server keeps answering not paid for this order.
        MToutiaoOrderBean order = paidThroughToutiao(placeOrder("6.00"));
        OMToutiaoPayAcvity screen = verify(order);
        // The server answers 30034 (not paid): one retry is due in 2 s.
        GameSession.waitFor("the retry", () -> screen.retried);
        assertNull(paid);
        // Advancing the main looper's clock by the 2 s delay runs the scheduled retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Still unpaid after the retry: the code reports the payment to the game all the same.
        GameSession.waitFor("paid", () -> paid != null);
        assertEquals(order.getSdkOrderId(), paid.getGameOrderId());
    }

    /** The game's startTouTiaoPay, then the order screen it opens, until the game hears back. */
    private MToutiaoOrderBean placeOrder(String amount) {
        MeltatecSdKApi.startTouTiaoPay(order(amount));
        shadowOf(Looper.getMainLooper()).idle();
        // The SDK starts the order screen from the game activity. Robolectric does not launch
        // started activities, so the intent is read from the shadow and the screen is built by
        // hand.
        Intent opened = shadowOf(session.game).getNextStartedActivity();
        assertEquals(OMToutiaoCreateOrderActivity.class.getName(), opened.getComponent().getClassName());
        OMToutiaoCreateOrderActivity screen = Robolectric.buildActivity(OMToutiaoCreateOrderActivity.class, opened).setup().get();
        // Polls until either callback field is set, whichever way the order request ends.
        GameSession.waitFor("the order", () -> ordered != null || failed != null);
        // Either way the SDK's screens close once the game has heard.
        assertTrue(screen.isFinishing());
        // Null when the order was refused.
        return ordered;
    }

    /** The game pays through Toutiao's own SDK and sets the ids Toutiao gave it. */
    private static MToutiaoOrderBean paidThroughToutiao(MToutiaoOrderBean order) {
        // These are the two ids the verify step sends. The receipt check in
        // paidOrderIsVerifiedAndReachesTheGame expects exactly these values.
        order.setToutiaoOrderId("tt-order-9");
        order.setToutiaoAppId("tt-app-1");
        return order;
    }

    /**
     * Follows the same pattern as placeOrder, but returns right after setup, before the verify
     * answer arrives, so each test waits for the result it expects.
     */
    private OMToutiaoPayAcvity verify(MToutiaoOrderBean order) {
        MeltatecSdKApi.startTouTiaoPayVerify(order);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(session.game).getNextStartedActivity();
        assertEquals(OMToutiaoPayAcvity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(OMToutiaoPayAcvity.class, opened).setup().get();
    }

    /**
     * Every field except the amount is fixed. extend is echoed back in both the order bean and the
     * pay result, and the tests check both.
     */
    private static OMOrderInfo order(String amount) {
        OMOrderInfo order = new OMOrderInfo();
        order.setServerId("s1");
        order.setPlayerId("player-1");
        order.setPurchaseId("gems_60");
        order.setPurchaseName("60 gems");
        order.setPayAmount(amount);
        order.setPayCurrency("CNY");
        order.setExtend("game-order-1");
        return order;
    }
}
