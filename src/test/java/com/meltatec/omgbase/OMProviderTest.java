/*
 * Checks that initServiceImpl on a fresh OMProvider registers the nine service implementations
 * present in this project and no others, matching each getter's result by class name.
 */
package com.meltatec.omgbase;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OMProviderTest {

    @Before
    public void setUp() {
        // Clears the singleton so getInstance builds a new provider; Robolectric keeps statics
        // between tests, so a registration from another test would otherwise remain.
        OMProvider.INSTANCE = null;
    }

    @Test
    public void initServiceImplRegistersTheNineModulesOfThisProject() {
        Application app = RuntimeEnvironment.getApplication();
        OMProvider.getInstance().initServiceImpl(app, false);

        // getInstance returns the same provider that initServiceImpl just filled.
        OMProvider provider = OMProvider.getInstance();
        // Names are compared as strings, so the test needs no compile-time reference to the module
        // classes.
        assertEquals("com.meltatec.omgwx.WxServiceImpl", provider.getWxService().getClass().getName());
        assertEquals("com.meltatec.omgalipay.AliServiceImpl", provider.getAliService().getClass().getName());
        assertEquals("com.meltatec.omgaliyun.AliyunServiceServiceImpl", provider.getAliyunService().getClass().getName());
        assertEquals("com.meltatec.omgjiguang.JiguangServiceImpl", provider.getJiguangService().getClass().getName());
        assertEquals("com.meltatec.omghio.HioServiceImpl", provider.getHioService().getClass().getName());
        assertEquals("com.meltatec.omgdmp.DmpServiceImpl", provider.getDmpService().getClass().getName());
        assertEquals("com.meltatec.omgtoutiao.ToutiaoServiceImpl", provider.getToutiaoService().getClass().getName());
        assertEquals("com.meltatec.omgtrackingio.TrackingIoServiceImpl", provider.getTrackingioService().getClass().getName());
        assertEquals("com.meltatec.omgcnadjust.AdjustServiceImpl", provider.getAdjustService().getClass().getName());
        // The nine modules a game hands in (google, facebook, firebase, ...) stay unregistered.
        assertEquals(9, provider.mServiceMap.size());
    }
}
