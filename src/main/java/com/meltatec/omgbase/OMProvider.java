/*
 * Keeps one shared registry of optional third-party service implementations, keyed by fixed
 * strings and held in mServiceMap on a lazily created singleton. initServiceImpl builds each
 * implementation by reflection from its fully qualified class name and registers only the classes
 * that load, so absent modules simply stay unregistered. The two init methods then look up each
 * service through its typed getter and call init only on services that were registered.
 * initServiceImpl therefore has to run before either init method, or every getter returns null and
 * nothing is initialised.
 */
package com.meltatec.omgbase;

import android.app.Application;

import com.meltatec.omgbase.adjust.IAdjustService;
import com.meltatec.omgbase.admob.IAdmobService;
import com.meltatec.omgbase.ali.IAliService;
import com.meltatec.omgbase.ali.IAliyunService;
import com.meltatec.omgbase.analytics.IAnalyticsService;
import com.meltatec.omgbase.dmp.IDmpService;
import com.meltatec.omgbase.facebook.IFacebookService;
import com.meltatec.omgbase.firebase.IFirebaseService;
import com.meltatec.omgbase.google.IGoogleService;
import com.meltatec.omgbase.hio.IHioService;
import com.meltatec.omgbase.ironsource.IIronSourceService;
import com.meltatec.omgbase.jiguang.IJiguangService;
import com.meltatec.omgbase.line.ILineService;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.toutiao.IToutiaoService;
import com.meltatec.omgbase.trackingio.ITrackingioService;
import com.meltatec.omgbase.twitter.ITwitterService;
import com.meltatec.omgbase.wx.IWxService;

import java.util.HashMap;

/**
 * sdk的服务提供者
 */

public class OMProvider {

    /**
     * Monitor used by getInstance to guard the lazy creation of INSTANCE so that concurrent first
     * calls still end up with a single shared provider.
     */
    public static Object lock = new Object();

    /**
     * Set only by getInstance on its first call. The class has no explicit constructor, so the
     * implicit public one can create other instances, but initServiceImpl always registers into
     * this one through getInstance().
     */
    public static OMProvider INSTANCE;

    /**
     * Registry keys: register, remove and every typed getter use these same constants, so a lookup
     * matches its registration even where the key text differs from the service name.
     */
    public static final String GOOGLE_SERVICE = "google_service";
    public static final String TWITTER_SERVICE = "twitter_service";
    public static final String LINE_SERVICE = "line_service";
    public static final String WX_SERVICE = "wx_service";
    public static final String ALI_SERVICE = "ali_service";
    public static final String FIREBASE_SERVICE = "firebase_service";
    public static final String ADJUST_SERVICE = "adjust_service";
    public static final String FACEBOOK_SERVICE = "facebook_service";
    public static final String ALIYUN_SERVICE = "aliyun_service";
    public static final String JIGUANG_SERVICE = "jiguang_service";
    public static final String HIO_SERVICE = "hio_service";
    public static final String DMP_SERVICE = "dmp_service";
    public static final String TOUTIAO_SERVICE = "toutiao_service";
    public static final String IRONOURCE_SERVICE = "irconsource_service";
    public static final String ANALYTICS_SERVICE = "analytic_service";
    public static final String ADMOB_SERVICE = "admob_service";
    public static final String TRACKINGIO_SERVICE = "trackingio_service";

    /**
     * Each class is loaded with Class.forName and built with newInstance, so it needs an
     * accessible no-argument constructor and must implement the interface it is cast to, or that
     * service's block in initServiceImpl fails and logs.
     */
    public static final String GOOGLE_IMPL_CLASS = "com.meltatec.omggoogle.GoogleServiceImpl";
    public static final String TWITTER_IMPL_CLASS = "com.meltatec.omgtwitter.TwitterServiceImpl";
    public static final String LINE_IMPL_CLASS = "com.meltatec.omgline.LineServiceImpl";
    public static final String WX_IMPL_CLASS = "com.meltatec.omgwx.WxServiceImpl";
    public static final String ALI_IMPL_CLASS = "com.meltatec.omgalipay.AliServiceImpl";
    public static final String FIREBASE_IMPL_CLASS = "com.meltatec.omgfirebase.FirebaseServiceImpl";
    public static final String FACEBOOK_IMPL_CLASS = "com.meltatec.omgfacebook.FacebookServiceImpl";
    public static final String ALIYUN_IMPL_CLASS = "com.meltatec.omgaliyun.AliyunServiceServiceImpl";
    public static final String JIGUANG_IMPL_CLASS = "com.meltatec.omgjiguang.JiguangServiceImpl";
    public static final String HIO_IMPL_CLASS = "com.meltatec.omghio.HioServiceImpl";
    public static final String DMP_IMPL_CLASS = "com.meltatec.omgdmp.DmpServiceImpl";
    public static final String TOUTIAO_IMPL_CLASS = "com.meltatec.omgtoutiao.ToutiaoServiceImpl";
    public static final String IRONSOURCE_IMPL_CLASS = "com.meltatec.omgironsource.IronSourceServiceImpl";
    public static final String ANALYTICS_IMPL_CLASS = "com.meltatec.omganalytics.AnalyticsServiceImpl";
    public static final String ADMOB_IMPL_CLASS = "com.meltatec.omgadmob.AdmobServiceImpl";
    public static final String TRACKINGIO_IMPL_CLASS = "com.meltatec.omgtrackingio.TrackingIoServiceImpl";
    public static final String ADJUST_IMPL_CLASS = "com.meltatec.omgadjust.AdjustServiceImpl";
    /**
     * Registered under the same ADJUST_SERVICE key as ADJUST_IMPL_CLASS, so only one adjust
     * implementation can be active at a time.
     */
    public static final String ADJUST_IMPL_CN_CLASS = "com.meltatec.omgcnadjust.AdjustServiceImpl";

    /**
     * A plain HashMap with no locking in register, remove or get, so its contents are shared,
     * unsynchronised state for every caller of this provider.
     */
    public HashMap<String, Object> mServiceMap = new HashMap<>();

    public static OMProvider getInstance(){
        synchronized (lock){
            if (INSTANCE == null) {
                INSTANCE = new OMProvider();
            }
            return INSTANCE;
        }
    }

    /**
     * Returns null for any key that was never registered or has since been removed, which is what
     * every null check in the init methods relies on.
     */
    private Object get(String serviceName) {
        return mServiceMap.get(serviceName);
    }

    /**
     * The cast is checked only here at lookup time, so an object of another type registered under
     * this key through register would throw ClassCastException from this getter rather than from
     * register.
     */
    public IGoogleService getGoogleService() {
        return (IGoogleService) get(GOOGLE_SERVICE);
    }

    public ITwitterService getTwitterService() {
        return (ITwitterService) get(TWITTER_SERVICE);
    }

    public ILineService getLineService() {
        return (ILineService) get(LINE_SERVICE);
    }

    public IWxService getWxService() {
        return (IWxService) get(WX_SERVICE);
    }

    public IAliService getAliService() {
        return (IAliService) get(ALI_SERVICE);
    }

    public IFirebaseService getFirebaseService() {
        return (IFirebaseService) get(FIREBASE_SERVICE);
    }

    public IAdjustService getAdjustService() {
        return (IAdjustService) get(ADJUST_SERVICE);
    }

    public IFacebookService getFacebookService() {
        return (IFacebookService) get(FACEBOOK_SERVICE);
    }

    public IAliyunService getAliyunService() {
        return (IAliyunService) get(ALIYUN_SERVICE);
    }

    public IJiguangService getJiguangService() {
        return (IJiguangService) get(JIGUANG_SERVICE);
    }

    public IHioService getHioService() {
        return (IHioService) get(HIO_SERVICE);
    }

    public ITrackingioService getTrackingioService() {
        return (ITrackingioService) get(TRACKINGIO_SERVICE);
    }

    public IDmpService getDmpService() {
        return (IDmpService) get(DMP_SERVICE);
    }

    public IToutiaoService getToutiaoService() {
        return (IToutiaoService) get(TOUTIAO_SERVICE);
    }

    public IIronSourceService getIronSourceService() {
        return (IIronSourceService) get(IRONOURCE_SERVICE);
    }

    public IAnalyticsService getAnalyticsService() {
        return (IAnalyticsService) get(ANALYTICS_SERVICE);
    }

    public IAdmobService getAdmobService() {
        return (IAdmobService) get(ADMOB_SERVICE);
    }

    /**
     * Replaces any existing entry under the same name; registering null is accepted by HashMap,
     * and the getters then return null as if nothing were registered.
     */
    public void register(String serviceName, Object serviceImpl) {
        mServiceMap.put(serviceName, serviceImpl);
    }

    /**
     * After removal the matching getter returns null, so later calls to the init methods skip this
     * service.
     */
    public void remove(String serviceName){
        mServiceMap.remove(serviceName);
    }

    /**
     * 初始化无需权限服务
     */
    public void initNoNeedPermissionService(Application application, boolean debug) {
        // Each service is fetched, null-checked and fetched again before init, so only registered
        // services start. Adjust gets the application context while the others get the Application
        // itself. Adjust and dmp also take part in initNeedPermissionService, so calling both init
        // methods touches them twice.
        if (getGoogleService() != null) {
            getGoogleService().init(application, debug);
        }
        if (getTwitterService() != null) {
            getTwitterService().init(application, debug);
        }
        if (getLineService() != null) {
            getLineService().init(application, debug);
        }
        if (getFacebookService() != null) {
            getFacebookService().init(application, debug);
        }
        if (getFirebaseService() != null) {
            getFirebaseService().init(application, debug);
        }
        if (getAdjustService() != null) {
            getAdjustService().init(application.getApplicationContext(), debug);
        }
        if (getAliService() != null) {
            getAliService().init(application, debug);
        }
        if (getAliyunService() != null) {
            getAliyunService().init(application, debug);
        }
        if (getWxService() != null) {
            getWxService().init(application, debug);
        }
        if (getJiguangService() != null) {
            getJiguangService().init(application, debug);
        }
        if (getDmpService() != null) {
            getDmpService().init(application, debug);
        }

        if (getIronSourceService() != null) {
            getIronSourceService().init(application, debug);
        }
        if (getAnalyticsService() != null) {
            getAnalyticsService().init(application, debug);
        }
        if (getAdmobService() != null) {
            getAdmobService().init(application, debug);
        }
    }

    /**
     * 初始化需要权限的服务
     */
    public void initNeedPermissionService(Application application, boolean debug) {
        // Hio, toutiao and dmp receive the application context through init, while adjust and
        // trackingio get their initNeedPermission entry point. Hio, toutiao and trackingio are
        // started only here, so if this method is never called they stay registered but never
        // initialised.
        if (getHioService() != null) {
            getHioService().init(application.getApplicationContext(), debug);
        }
        if (getToutiaoService() != null) {
            getToutiaoService().init(application.getApplicationContext(), debug);
        }
        // Dmp's plain init is called here a second time after initNoNeedPermissionService has
        // already called it, so its implementation receives init once per phase.
        if (getDmpService() != null) {
            getDmpService().init(application.getApplicationContext(), debug);
        }

        // Adjust's second step uses initNeedPermission, separate from the init call it got in the
        // no-permission phase.
        if (getAdjustService() != null) {
            getAdjustService().initNeedPermission(application.getApplicationContext(), debug);
        }

        if (getTrackingioService() != null) {
            getTrackingioService().initNeedPermission(application, debug);
        }

    }

    /**
     * Each service is attempted in its own try block, so one missing or broken module does not
     * stop the ones after it. Catching Exception covers a missing class, a failed or inaccessible
     * constructor, and a failed cast, but Errors such as a failing static initialiser are not
     * caught and will propagate. Calling this again builds fresh instances and replaces the
     * earlier ones under the same keys.
     */
    public void initServiceImpl(Application application, boolean debug){
        //google
        try {
            // Worked case: if this Google module is not in the build, Class.forName throws
            // ClassNotFoundException, register is skipped, the fail line is logged,
            // getGoogleService returns null, and initNoNeedPermissionService skips Google.
            IGoogleService googleService = (IGoogleService)Class.forName(GOOGLE_IMPL_CLASS).newInstance();
            // Registers through getInstance() rather than this, so the singleton's map is filled
            // even if this method is called on another instance.
            getInstance().register(GOOGLE_SERVICE, googleService);
            OMLog.d("google service register success");
        } catch (Exception e) {
            OMLog.d("google service register fail");
        }

        //Twitter
        try {
            ITwitterService twitterService = (ITwitterService)Class.forName(TWITTER_IMPL_CLASS).newInstance();
            getInstance().register(TWITTER_SERVICE, twitterService);
            OMLog.d( "twitter service register success");
        } catch (Exception e) {
            OMLog.d( "twitter service register fail");
        }

        //Line
        try {
            ILineService lineService = (ILineService)Class.forName(LINE_IMPL_CLASS).newInstance();
            getInstance().register(LINE_SERVICE, lineService);
            OMLog.d("line service register success");
        } catch (Exception e) {
            OMLog.d("line service register fail");
        }

        //wx
        try {
            IWxService wxService = (IWxService)Class.forName(WX_IMPL_CLASS).newInstance();
            getInstance().register(WX_SERVICE, wxService);
            OMLog.d("wx service register success");
        } catch (Exception e) {
            OMLog.d("wx service register fail");
        }

        //alipay
        try {
            IAliService aliService = (IAliService)Class.forName(ALI_IMPL_CLASS).newInstance();
            getInstance().register(ALI_SERVICE, aliService);
            OMLog.d("ali service register success");
        } catch (Exception e) {
            OMLog.d("ali service register fail");
        }

        //firebase
        try {
            IFirebaseService firebaseService = (IFirebaseService)Class.forName(FIREBASE_IMPL_CLASS).newInstance();
            getInstance().register(FIREBASE_SERVICE, firebaseService);
            OMLog.d("firebase service register success");
        } catch (Exception e) {
            OMLog.d("firebase service register fail");
        }

        //adjust是国际版
        try {
            // The international adjust class is tried first; whichever of the two adjust classes
            // loads last ends up stored under ADJUST_SERVICE.
            IAdjustService adjustService = (IAdjustService)Class.forName(ADJUST_IMPL_CLASS).newInstance();
            getInstance().register(ADJUST_SERVICE, adjustService);
            OMLog.d("adjust analytics service register success");
        } catch (Exception e) {
            OMLog.d("adjust analytics service register fail");
        }

        //adjust是国内版
        try {
            // If both adjust modules are present, this registration overwrites the international
            // one because it uses the same key and runs after it; if only one is present, the
            // other block just logs its failure.
            IAdjustService adjustService = (IAdjustService)Class.forName(ADJUST_IMPL_CN_CLASS).newInstance();
            getInstance().register(ADJUST_SERVICE, adjustService);
            OMLog.d("adjust cn analytics service register success");
        } catch (Exception e) {
            OMLog.d("adjust cn analytics service register fail");
        }

        //facebook
        try {
            IFacebookService facebookService = (IFacebookService)Class.forName(FACEBOOK_IMPL_CLASS).newInstance();
            getInstance().register(FACEBOOK_SERVICE, facebookService);
            OMLog.d("facebook service register success");
        } catch (Exception e) {
            OMLog.d("facebook service register fail");
        }

        //aliyun
        try {
            IAliyunService aliyunService = (IAliyunService)Class.forName(ALIYUN_IMPL_CLASS).newInstance();
            getInstance().register(ALIYUN_SERVICE, aliyunService);
            OMLog.d("aliyun service register success");
        } catch (Exception e) {
            OMLog.d("aliyun service register fail");
        }

        //jiguang
        try {
            IJiguangService jiguangService = (IJiguangService)Class.forName(JIGUANG_IMPL_CLASS).newInstance();
            getInstance().register(JIGUANG_SERVICE, jiguangService);
            OMLog.d("jiguang service register success");
        } catch (Exception e) {
            OMLog.d("jiguang service register fail");
        }

        //hio
        try {
            // Hio is only initialised by initNeedPermissionService, so a successful registration
            // here has no effect until that method runs.
            IHioService hioService = (IHioService)Class.forName(HIO_IMPL_CLASS).newInstance();
            getInstance().register(HIO_SERVICE, hioService);
            OMLog.d("hio service register success");
        } catch (Exception e) {
            OMLog.d("hio service register fail");
        }

        //dmp
        try {
            IDmpService dmpService = (IDmpService)Class.forName(DMP_IMPL_CLASS).newInstance();
            getInstance().register(DMP_SERVICE, dmpService);
            OMLog.d("dmp service register success");
        } catch (Exception e) {
            OMLog.d("dmp service register fail");
        }

        //toutiao
        try {
            // Toutiao, like hio, is initialised only by initNeedPermissionService.
            IToutiaoService toutiaoService = (IToutiaoService) Class.forName(TOUTIAO_IMPL_CLASS).newInstance();
            getInstance().register(TOUTIAO_SERVICE, toutiaoService);
            OMLog.d("toutiao service register success");
        } catch (Exception e) {
            OMLog.d("toutiao service register fail");
        }

        //ironsource
        try {
            // Stored under IRONOURCE_SERVICE, the same key getIronSourceService reads, so lookup
            // matches registration.
            IIronSourceService ironSourceService = (IIronSourceService) Class.forName(IRONSOURCE_IMPL_CLASS).newInstance();
            getInstance().register(IRONOURCE_SERVICE, ironSourceService);
            OMLog.d("ironsource service register success");
        } catch (Exception e) {
            OMLog.d("ironsource service register fail");
        }

        //analytic
        try {
            // Analytics is started in initNoNeedPermissionService alongside ironsource and admob.
            IAnalyticsService analyticsService = (IAnalyticsService) Class.forName(ANALYTICS_IMPL_CLASS).newInstance();
            getInstance().register(ANALYTICS_SERVICE, analyticsService);
            OMLog.d("analytics service register success");
        } catch (Exception e) {
            OMLog.d("analytics service register fail");
        }

        //admob
        try {
            IAdmobService admobService = (IAdmobService) Class.forName(ADMOB_IMPL_CLASS).newInstance();
            getInstance().register(ADMOB_SERVICE, admobService);
            OMLog.d("admob service register success");
        } catch (Exception e) {
            OMLog.d("admob service register fail");
        }

        //trackingio
        try {
            // Trackingio is started only through initNeedPermission in initNeedPermissionService,
            // and receives the Application rather than its context there.
            ITrackingioService trackingioService = (ITrackingioService) Class.forName(TRACKINGIO_IMPL_CLASS).newInstance();
            getInstance().register(TRACKINGIO_SERVICE, trackingioService);
            OMLog.d("trackingio service register success");
        } catch (Exception e) {
            OMLog.d("trackingio service register fail");
        }
    }


}
