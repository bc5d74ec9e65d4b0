/*
 * Checks that OMGameConfig keeps a user and a real name through a second init, as after an app
 * restart, reading them back from the same singleton.
 */
package com.meltatec.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.open.bean.OMSdkOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OMGameConfigTest {

    @Test
    public void keepsTheUserAcrossARestart() {
        Application app = RuntimeEnvironment.getApplication();
        OMGameConfig config = OMGameConfig.getInstance();
        config.init(app, new OMSdkOption.Builder().build());
        OMUserBean user = new OMUserBean();
        user.setUser_id("u42");
        user.setUser_token("token-42");
        user.setIs_yk(1);
        config.setUser(user);
        config.setRealName("Li Lei");

        // The second init runs after the values are set, so the assertions below see only what
        // survives init.
        config.init(app, new OMSdkOption.Builder().build());
        assertEquals("u42", config.getUser().getUser_id());
        assertEquals("token-42", config.getUser().getUser_token());
        assertTrue(config.getUser().isYk());
        assertEquals("Li Lei", config.getRealName());
        // Clears the user again so it does not carry into later tests.
        config.setUser(null);
    }
}
