package com.meltatec.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.open.bean.MLoginUIType;
import com.meltatec.sdk.open.bean.OMSdkOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OMGameConfigTest {

    @Test
    public void readsTheGameConfigAndKeepsTheUserAcrossARestart() {
        Application app = RuntimeEnvironment.getApplication();
        OMGameConfig config = OMGameConfig.getInstance();
        config.init(app, new OMSdkOption.Builder().setLoginUIType(MLoginUIType.INVITECODE).build());

        assertEquals("10001", config.getAppId());
        assertEquals("example-game-secret", config.getAppSecret());
        assertTrue(config.getSdkHost().startsWith("http://127.0.0.1:"));
        assertTrue(config.isWxLogin());
        assertEquals("wx0123456789abcdef", config.getWxAppId());
        assertFalse(config.isGoogleLogin());
        assertEquals(MLoginUIType.INVITECODE, config.getLoginUIType());
        assertTrue(config.isAutiAddiction());
        config.setIsAutiAddiction(false);
        assertFalse(config.isAutiAddiction());

        OMUserBean user = new OMUserBean();
        user.setUser_id("u42");
        user.setUser_token("token-42");
        user.setIs_yk(1);
        config.setUser(user);
        config.setRealName("Li Lei");
        assertTrue(config.isLogin());

        config.init(app, new OMSdkOption.Builder().build());
        assertEquals("u42", config.getUser().getUser_id());
        assertEquals("token-42", config.getUser().getUser_token());
        assertTrue(config.getUser().isYk());
        assertEquals("Li Lei", config.getRealName());

        config.setUser(null);
        assertNull(config.getUser());
        assertFalse(config.isLogin());
    }
}
