/*
 * Bootstraps the game SDK once per process and tracks the app's activities for it. sdkInit loads
 * configuration and logging, registers activity callbacks that keep a creation-ordered activity
 * list and forward resume and pause of the recorded main activity to the analytics services,
 * observes process start and stop to time foreground sessions, then starts the service providers,
 * analytics and toasts. The singleton's activity list and weak main-activity reference are shared
 * by the callbacks and by the finish helpers, so sdkInit must run before any of them is useful.
 */
package com.meltatec.sdk.open;

import app.analytics.AnalyticsManager;
import app.reward.ForegroundTimer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.hjq.toast.ToastUtils;
import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.adjust.IAdjustService;
import com.meltatec.omgbase.dmp.IDmpService;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.toutiao.IToutiaoService;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.bean.OMSdkOption;
import com.meltatec.sdk.open.callback.OMDefaultActivityLifecycleCallbacks;
import com.meltatec.sdk.open.callback.OMSdkCallbackManager;
import com.meltatec.sdk.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class MeltatecGameSdk {
    /**
     * Set only through setMainActivity; the weak reference lets the main activity be collected
     * after it is destroyed, after which getMainActivity yields null.
     */
    public WeakReference<Activity> mGameActivityWeakRef;
    public Application application;

    public static MeltatecGameSdk INSTANCE; // 单例引用
    /**
     * Set true only after every init step succeeds, so a failed sdkInit can be retried.
     */
    public boolean isInited = false;

    public static Object lock = new Object();

    /**
     * Creation and read happen under the shared lock, so concurrent first callers all get the same
     * instance.
     */
    public static MeltatecGameSdk getInstance() {
        synchronized (lock) {
            if (INSTANCE == null) {
                INSTANCE = new MeltatecGameSdk();
            }
            return INSTANCE;
        }
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Needs sdkInit to have stored the application first.
     */
    public Context getContext() {
        return application.getApplicationContext();
    }

    public void sdkInit(Application application, OMSdkOption option) {

        try {
            // A second call after success only logs and returns, so callbacks and observers are
            // never registered twice.
            if (isInited) {
                Log.d(OMLog.SDKLOGTAG,"当前sdk已完成初始化,无需再次初始化");
                return;
            }
            this.application = application;

            //初始化配置信息
            OMGameConfig.getInstance().init(application.getApplicationContext(), option);
            //初始化日志信息
            OMLog.init(application.getApplicationContext(), option.isDebug(), OMGameConfig.getInstance().isUserDebug());
            OMLog.d("Sdk start init");
            // Registered before the service providers start, so activities created from here on
            // are collected and checked as main-activity candidates.
            application.registerActivityLifecycleCallbacks(new OMDefaultActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    super.onActivityCreated(activity, savedInstanceState);
                    OMLog.d("onActivityCreated:" + activity.getLocalClassName());
                    // The main activity is recorded before the activity is added to the list.
                    recodeActivity(activity);
                    addActivity(activity);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    super.onActivityDestroyed(activity);
                    OMLog.d("onActivityDestroyed:" + activity.getLocalClassName());
                    removeActivity(activity);
                }

                @Override
                public void onActivityResumed(final Activity activity) {
                    super.onActivityResumed(activity);
                    // Only the recorded main activity drives the analytics resume and start-app
                    // events; other activities, including the SDK's own, are ignored.
                    if (isMainActivity(activity)) {
                        AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
                        IDmpService dmp = analyticsManager.dmp;
                        if (dmp != null) {
                            dmp.onEventStartApp();
                        }
                        IToutiaoService toutiao = analyticsManager.toutiao;
                        if (toutiao != null) {
                            toutiao.onResume(activity);
                        }
                        IAdjustService adjust = analyticsManager.adjust;
                        if (adjust != null) {
                            adjust.onResume();
                        }
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    super.onActivityPaused(activity);
                    if (isMainActivity(activity)) {
                        AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
                        IToutiaoService toutiao = analyticsManager.toutiao;
                        if (toutiao != null) {
                            toutiao.onPause(activity);
                        }
                        IAdjustService adjust = analyticsManager.adjust;
                        if (adjust != null) {
                            adjust.onPause();
                        }
                    }
                }
            });
            //计算用户使用时长
            ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {
                // ON_START fires when the first activity of the process becomes visible, not for
                // each activity.
                @OnLifecycleEvent(Lifecycle.Event.ON_START)
                public void onForeground() {
                    OMLog.d("当前切换到前台-----");
                    isForeground = true;
                    // 计算APP使用时长
                    OMLog.d("应用使用开始计时");
                    // The shared start timestamp is read back in onBackground to compute the
                    // session length.
                    ForegroundTimer.timestamp = System.currentTimeMillis();
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                public void onBackground() {
                    isForeground = false;
                    OMLog.d("应用使用结束计时");
                    // A zero timestamp means no foreground start was recorded, so nothing is
                    // reported.
                    if (ForegroundTimer.timestamp != 0){
                        long currentTimeMillis = System.currentTimeMillis();
                        long durationTime = currentTimeMillis - ForegroundTimer.timestamp;
                        // Sessions of 28,800,000 ms (8 hours) or more are dropped; for example a
                        // 90,000 ms visit is reported as 90000.
                        if (durationTime < 8 * 60 * 60 * 1000) {
                            OMLog.d("计算时长小于8小时，上报计时，当前使用时长：" + durationTime);
                            // Reporting is skipped when the provider has no tracking service.
                            if (OMProvider.getInstance().getTrackingioService() != null)
                            OMProvider.getInstance().getTrackingioService().setAppDuration(durationTime);
                        } else {
                            OMLog.d( "计算时长大于8小时，忽略计时");
                        }

                    }
                    OMLog.d("退出切换到后台----");
                }
            });

            //注册sdk需要的service
            OMProvider.getInstance().initServiceImpl(application,option.isDebug());
            // Runs after initServiceImpl, the same order as in the comments above.
            OMProvider.getInstance().initNoNeedPermissionService(application, option.isDebug());
            //注册数据发送服务
            AnalyticsManager.getInstance().init(application, option.isDebug());
            ToastUtils.init(application);
            isInited = true;
        } catch (Exception e) {
            // Any exception from an init step leaves isInited false; steps that finished earlier,
            // such as registered callbacks, stay in place.
            e.printStackTrace();
            isInited = false;
        }
    }


    /**
     * Holds activities in creation order; entries are removed only on destroy or by
     * finishAllActivity.
     */
    public List<Activity> activityList = new LinkedList<>();

    private void addActivity(Activity activity) {
        //收集activity
        activityList.add(activity);
    }

    private boolean isSdkActivity(Activity activity) {
        return activity.getClass().getName().startsWith("com.meltatec.sdk");
    }

    /**
     * Identity comparison against the weakly held main activity; returns false while no main
     * activity is recorded or after it is collected.
     */
    private boolean isMainActivity(Activity activity) {
        return activity == MeltatecGameSdk.getInstance().getMainActivity();
    }

    private boolean isManagerActivity(Activity activity) {
        return isSdkActivity(activity) || isMainActivity(activity);
    }


    /**
     * 记录游戏主页面
     */
    private void recodeActivity(Activity activity) {
        // Only the first created activity whose class name equals the manifest's main activity
        // name becomes the main activity; later ones are not checked while it is still alive.
        if (MeltatecGameSdk.getInstance().getMainActivity() == null) {
            String mainActivityName = AppUtils.getMainActivityName(application.getApplicationContext());
            if (mainActivityName.equals(activity.getComponentName().getClassName())) {
                MeltatecGameSdk.getInstance().setMainActivity(activity);
            }
        }
    }


    public void setMainActivity(Activity activity) {
        this.mGameActivityWeakRef = new WeakReference<>(activity);
    }


    /**
     * Returns the most recently created activity still in the list, which need not be the one in
     * the foreground.
     */
    public Activity getCurrentActivity() {
        if (activityList != null && activityList.size() > 0) {
            return activityList.get(activityList.size() - 1);
        }
        return null;
    }

    public Activity getMainActivity() {
        // Returns null both when no reference was set and when the referent has been collected.
        return mGameActivityWeakRef != null && mGameActivityWeakRef.get() != null ? mGameActivityWeakRef.get() : null;
    }

    private void removeActivity(Activity activity) {
        activityList.remove(activity);
    }


    /**
     * 销毁sdk activity
     */
    public void finishAllSdkActivity() {
        // Matches by the package prefix of the class name; finished activities stay in the list
        // until onActivityDestroyed removes them.
        for (Activity activity : activityList) {
            if (isSdkActivity(activity)) {
                OMLog.d("当前为sdk activity退出:" + activity.getLocalClassName());
                activity.finish();
            } else {
                OMLog.d("当前为主activity不退出:" + activity.getLocalClassName());
            }
        }
    }

    /**
     * 销毁所有的activity
     */
    public void finishAllActivity() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        // The list is cleared at once rather than waiting for each destroy callback, before the
        // game-exit callback is sent.
        activityList.clear();
        OMSdkCallbackManager.getInstance().exitGame();
    }


    /**
     * Starts true so callers see foreground before the first ON_STOP arrives.
     */
    public boolean isForeground = true;

    public boolean isForeground() {
        return isForeground;
    }

}
