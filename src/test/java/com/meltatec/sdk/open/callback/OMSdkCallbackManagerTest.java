package com.meltatec.sdk.open.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.analytics.ErrorToaster;

import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.bean.OMUser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class OMSdkCallbackManagerTest {

    @Test
    public void deliversLoginAndPayResultsToTheGamesCallbacks() {
        final List<Object> received = new ArrayList<>();
        OMSdkCallbackManager manager = OMSdkCallbackManager.getInstance();
        manager.registerLoginCallback(new OMLoginCallback() {
            @Override
            public void onLoginSuccess(OMUser user) {
                received.add(user);
            }
        });
        manager.registerPayCallback(new OMPayCallback() {
            @Override
            public void onPaySuccess(OMPayResult result) {
                received.add(result);
            }

            @Override
            public void onPayFail(String message) {
                received.add(message);
            }
        });

        // As the login screens do: the stored user, turned into the game's OMUser.
        OMUserBean guest = new OMUserBean();
        guest.setUser_id("10086");
        guest.setNick_name("guest10086");
        guest.setUser_token("tok-1");
        guest.setIs_yk(1);
        manager.loginSuccess(ErrorToaster.toOMUser(guest));
        OMPayResult paid = new OMPayResult("P123", "G456", "10086", "wx", "gem pack");
        manager.paySuccess(paid);
        manager.payFail("cancelled");

        assertEquals(3, received.size());
        OMUser user = (OMUser) received.get(0);
        assertEquals("10086", user.getUserId());
        assertEquals("tok-1", user.getUserToken());
        assertEquals(0, user.getAccountType());
        assertSame(paid, received.get(1));
        assertEquals("cancelled", received.get(2));
    }

    @Test
    public void resultsWithoutARegisteredCallbackAreDropped() {
        OMSdkCallbackManager manager = new OMSdkCallbackManager();
        manager.loginSuccess(new OMUser("1", "n", "t", 1));
        manager.changeAccountSuccess(null);
        manager.bindAccount(null);
        manager.loginToutiaoFail(400, "未知错误");
        manager.paySuccess(new OMPayResult("P1", "G1", "1", "zfb", ""));
        manager.payFail("failed");
        manager.payToutiaoFail(400, "未知错误");
        manager.payToutiaoOrderSuccess(null);
        manager.ononRewardedVideoFail(null, null);
    }
}
