/*
 * Plays the game side of the SDK for ExampleGameMain and MeltatecSdKApiTest. onCreate initialises
 * the SDK, hands it this activity and registers callbacks that only print what arrives. It then
 * posts the chosen call one second later on the main looper. call maps each string of CALLS to one
 * API method, and order builds the purchase used by both pay calls and by the tests.
 */
package com.example.game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.open.bean.MRewardRequestBean;
import com.meltatec.sdk.open.bean.MRewardResultBean;
import com.meltatec.sdk.open.bean.MToutiaoOrderBean;
import com.meltatec.sdk.open.bean.MTransLateResultBean;
import com.meltatec.sdk.open.bean.OMOrderInfo;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.bean.OMSdkOption;
import com.meltatec.sdk.open.bean.OMUser;
import com.meltatec.sdk.open.callback.MAdCallback;
import com.meltatec.sdk.open.callback.MToutiaoLoginCallback;
import com.meltatec.sdk.open.callback.MTranslateCallback;
import com.meltatec.sdk.open.callback.OMBindAccountCallback;
import com.meltatec.sdk.open.callback.OMChangeAccountCallback;
import com.meltatec.sdk.open.callback.OMExitGameCallback;
import com.meltatec.sdk.open.callback.OMLoginCallback;
import com.meltatec.sdk.open.callback.OMPayCallback;
import com.meltatec.sdk.open.callback.OMToutiaoPayCallback;

import java.util.HashMap;

/**
 * The example game: its one screen starts the SDK, hands it the game's activity, registers the
 * game's callbacks (each prints what it receives) and makes the API call named by the launch
 * intent's "call" extra.
 */
public class GameActivity extends Activity {
    /**
     * Key of the launch-intent extra whose value must be one of CALLS.
     */
    public static final String EXTRA_CALL = "call";
    /**
     * Every string call handles; ExampleGameMain checks -Dexample.call against this array, so a
     * new branch in call needs its name here too.
     */
    public static final String[] CALLS = {"login", "change-account", "pay", "toutiao-pay", "person-centre",
            "feedback", "translate", "upload-user-info", "log-event"};

    static void print(String line) {
        System.out.println("[game] " + line);
    }

    /**
     * A null user prints as the word null rather than failing.
     */
    static String user(OMUser user) {
        return user == null ? "null" : "user " + user.getUserId() + " (" + user.getNickName() + ", guest " + user.isGuest() + ")";
    }

    /**
     * Joins every field of a pay result into one line for both success callbacks.
     */
    static String result(OMPayResult result) {
        return "game order " + result.getGameOrderId() + ", platform order " + result.getPlatformOrderId()
                + ", user " + result.getUserId() + ", pay type " + result.getPayType() + ", extend " + result.getExtend();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialisation comes first, then the activity and the callbacks, so all are in place
        // before the delayed call can run.
        MeltatecSdKApi.initSdk(getApplication(), new OMSdkOption.Builder().setDebug(true).build());
        MeltatecSdKApi.setGameActivity(this);
        registerCallbacks();
        // The player taps the call's button a second after the game has started.
        final String call = getIntent().getStringExtra(EXTRA_CALL);
        // The runnable runs only once the main looper's clock passes 1000 ms, which
        // ExampleGameMain's pump brings about by idling it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                print("calls " + call);
                // A missing extra gives null, which none of the equals tests matches, so it ends
                // in the unknown-call branch.
                call(call);
            }
        }, 1000L);
    }

    private void registerCallbacks() {
        // Every callback is registered whatever the call, so any result the SDK delivers during a
        // run is printed.
        MeltatecSdKApi.registerLoginCallback(new OMLoginCallback() {
            @Override
            public void onLoginSuccess(OMUser user) {
                print("login: " + user(user));
            }
        });
        MeltatecSdKApi.registerChangeAccountCallback(new OMChangeAccountCallback() {
            @Override
            public void onChangeAccountSuccess(OMUser user) {
                print("account changed: " + user(user));
            }
        });
        MeltatecSdKApi.registerBindAccountCallback(new OMBindAccountCallback() {
            @Override
            public void onBindAccount(OMUser user) {
                print("account bound: " + user(user));
            }
        });
        MeltatecSdKApi.registerPayCallback(new OMPayCallback() {
            @Override
            public void onPaySuccess(OMPayResult result) {
                print("paid: " + result(result));
            }

            @Override
            public void onPayFail(String message) {
                print("pay failed: " + message);
            }
        });
        // The Toutiao flow has its own callback, with an order step and integer failure codes,
        // separate from the plain pay callback.
        MeltatecSdKApi.registerToutiaoPayCallback(new OMToutiaoPayCallback() {
            @Override
            public void onOrderSuccess(MToutiaoOrderBean order) {
                print("Toutiao order: " + order.getSdkOrderId() + ", callback url " + order.getCallbackUrl());
            }

            @Override
            public void onPaySuccess(OMPayResult result) {
                print("Toutiao paid: " + result(result));
            }

            @Override
            public void onPayFail(int code, String message) {
                print("Toutiao pay failed: " + code + " " + message);
            }
        });
        MeltatecSdKApi.registerToutiaoLoginCallback(new MToutiaoLoginCallback() {
            @Override
            public void onLoginSuccess(OMUser user) {
                print("Toutiao login: " + user(user));
            }

            @Override
            public void onLoginFail(int code, String message) {
                print("Toutiao login failed: " + code + " " + message);
            }
        });
        MeltatecSdKApi.registerExitGameCallback(new OMExitGameCallback() {
            @Override
            public void onExitGame() {
                print("exit game");
            }
        });
        MeltatecSdKApi.registerAdCallback(new MAdCallback() {
            @Override
            public void onRewardedVideoAdRewarded(MRewardRequestBean request) {
                print("rewarded");
            }

            @Override
            public void onRewardedVideoFail(MRewardRequestBean request, MRewardResultBean result) {
                print("rewarded video failed");
            }
        });
    }

    /** The game's order for 60 gems, which the tests pay too. */
    public static OMOrderInfo order() {
        OMOrderInfo order = new OMOrderInfo();
        order.setServerId("s1");
        order.setPlayerId("player-1");
        order.setPurchaseId("gems_60");
        order.setPurchaseName("60 gems");
        // Amount and currency travel as strings, here 6.00 in CNY.
        order.setPayAmount("6.00");
        order.setPayCurrency("CNY");
        // The extend value is the game's own order id; log-event reports the same id as
        // recharge_order_id.
        order.setExtend("game-order-1");
        return order;
    }

    private void call(String call) {
        if ("login".equals(call)) {
            MeltatecSdKApi.startLogin();
        } else if ("change-account".equals(call)) {
            MeltatecSdKApi.startChangeAccount();
        } else if ("pay".equals(call)) {
            MeltatecSdKApi.startPay(order());
        } else if ("toutiao-pay".equals(call)) {
            MeltatecSdKApi.startTouTiaoPay(order());
        } else if ("person-centre".equals(call)) {
            MeltatecSdKApi.startPersonCenter();
        } else if ("feedback".equals(call)) {
            MeltatecSdKApi.startFeedback();
        } else if ("translate".equals(call)) {
            // ExampleGameMain registers a translation for this exact text and target on its
            // server, so this call can succeed there.
            MeltatecSdKApi.translateText("你好", "en", new MTranslateCallback() {
                @Override
                public void onTransLateResult(MTransLateResultBean result) {
                    print("translation (" + result.getTargetLanguageCode() + "): " + result.getResult());
                }

                @Override
                public void onTransLateFail(String message) {
                    print("translation failed: " + message);
                }
            });
        } else if ("upload-user-info".equals(call)) {
            MeltatecSdKApi.uploadUserInfo("s1", "player-1", "12", "0", "Hero");
        } else if ("log-event".equals(call)) {
            // The event's parameters are all strings and describe a recharge of 6 CNY for the
            // order built by order.
            HashMap<String, String> params = new HashMap<>();
            params.put("recharge_status", "success");
            params.put("recharge_value", "6");
            params.put("recharge_unit", "CNY");
            params.put("recharge_order_id", "game-order-1");
            MeltatecSdKApi.logCommon("recharge", params);
        } else {
            // Reached for an unknown or missing call; it lists every accepted name.
            print("unknown call; one of: " + String.join(", ", CALLS));
        }
    }
}
