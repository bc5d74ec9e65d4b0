/*
 * Lazily created singleton keeping one callback of each kind in a public field. Each register
 * method overwrites its field, so passing null turns that kind of result off. Each dispatch method
 * checks its field for null and forwards its arguments unchanged on the calling thread, with no
 * thread switch. Toutiao pay has three separate events on one callback: order created, payment
 * verified and failure.
 */
package com.meltatec.sdk.open.callback;

import com.meltatec.sdk.open.bean.MRewardRequestBean;
import com.meltatec.sdk.open.bean.MRewardResultBean;
import com.meltatec.sdk.open.bean.MToutiaoOrderBean;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.bean.OMUser;

/**
 * Holds the callbacks the game registered through MeltatecSdKApi and hands each SDK result to the
 * matching one. A result whose callback is not registered is dropped. A new registration replaces
 * the old one.
 */
public class OMSdkCallbackManager {

    /**
     * Stays null until the first getInstance call creates it.
     */
    public static OMSdkCallbackManager INSTANCE;

    /**
     * Read by the dispatch methods at call time, so a callback registered after an action starts
     * still receives its result.
     */
    public MAdCallback adCallback;
    public OMBindAccountCallback bindAccountCallback;
    public OMChangeAccountCallback changeAccountCallback;
    public OMExitGameCallback exitGameCallback;
    public OMLoginCallback loginCallback;
    public OMPayCallback payCallback;
    public MToutiaoLoginCallback toutiaoLoginCallback;
    public OMToutiaoPayCallback toutiaoPayCallback;

    /**
     * Synchronized so that two threads calling at once cannot both see null and create two
     * managers.
     */
    public static synchronized OMSdkCallbackManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new OMSdkCallbackManager();
        }
        return INSTANCE;
    }

    public void registerAdCallback(MAdCallback callback) {
        this.adCallback = callback;
    }

    public void registerBindAccountCallback(OMBindAccountCallback callback) {
        this.bindAccountCallback = callback;
    }

    public void registerChangeAccountCallback(OMChangeAccountCallback callback) {
        this.changeAccountCallback = callback;
    }

    public void registerExitGameCallback(OMExitGameCallback callback) {
        this.exitGameCallback = callback;
    }

    public void registerLoginCallback(OMLoginCallback callback) {
        this.loginCallback = callback;
    }

    public void registerPayCallback(OMPayCallback callback) {
        this.payCallback = callback;
    }

    public void registerToutiaoLoginCallback(MToutiaoLoginCallback callback) {
        this.toutiaoLoginCallback = callback;
    }

    public void registerToutiaoPayCallback(OMToutiaoPayCallback callback) {
        this.toutiaoPayCallback = callback;
    }

    /**
     * Every dispatch method follows this shape: with no callback registered the result is silently
     * dropped and nothing is thrown.
     */
    public void loginSuccess(OMUser user) {
        if (loginCallback != null) {
            loginCallback.onLoginSuccess(user);
        }
    }

    public void changeAccountSuccess(OMUser user) {
        if (changeAccountCallback != null) {
            changeAccountCallback.onChangeAccountSuccess(user);
        }
    }

    public void bindAccount(OMUser user) {
        if (bindAccountCallback != null) {
            bindAccountCallback.onBindAccount(user);
        }
    }

    public void exitGame() {
        if (exitGameCallback != null) {
            exitGameCallback.onExitGame();
        }
    }

    /**
     * Success and failure of a Toutiao login both go to the same toutiaoLoginCallback, through its
     * two methods.
     */
    public void loginToutiaoSuccess(OMUser user) {
        if (toutiaoLoginCallback != null) {
            toutiaoLoginCallback.onLoginSuccess(user);
        }
    }

    public void loginToutiaoFail(int code, String message) {
        if (toutiaoLoginCallback != null) {
            toutiaoLoginCallback.onLoginFail(code, message);
        }
    }

    public void paySuccess(OMPayResult result) {
        if (payCallback != null) {
            payCallback.onPaySuccess(result);
        }
    }

    /**
     * Passes only the message; payToutiaoFail below also forwards a code.
     */
    public void payFail(String message) {
        if (payCallback != null) {
            payCallback.onPayFail(message);
        }
    }

    public void payToutiaoFail(int code, String message) {
        if (toutiaoPayCallback != null) {
            toutiaoPayCallback.onPayFail(code, message);
        }
    }

    /**
     * The order event comes before the payment, so the game can start the Toutiao payment;
     * payToutiaoPaySuccess later reports the verified result.
     */
    public void payToutiaoOrderSuccess(MToutiaoOrderBean order) {
        if (toutiaoPayCallback != null) {
            toutiaoPayCallback.onOrderSuccess(order);
        }
    }

    public void payToutiaoPaySuccess(OMPayResult result) {
        if (toutiaoPayCallback != null) {
            toutiaoPayCallback.onPaySuccess(result);
        }
    }

    public void onRewardedVideoAdRewarded(MRewardRequestBean request) {
        if (adCallback != null) {
            adCallback.onRewardedVideoAdRewarded(request);
        }
    }

    /**
     * Hands adCallback both the game's original request and the failure result, so the game can
     * tell which video failed.
     */
    public void ononRewardedVideoFail(MRewardRequestBean request, MRewardResultBean result) {
        if (adCallback != null) {
            adCallback.onRewardedVideoFail(request, result);
        }
    }
}
