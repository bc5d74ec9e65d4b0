/*
 * Static entry points a game calls to drive the SDK. They cover startup in the main process,
 * registering game callbacks with OMSdkCallbackManager, Admob rewarded video, analytics events,
 * text translation and player info reports, plus SDK pages for login, pay, feedback and the person
 * center. Most methods share two pieces of state: the main Activity held by MeltatecGameSdk, which
 * setGameActivity sets, and the login flag and user held by OMGameConfig. UI methods post their
 * work to the main-thread executor and return early when no main Activity is set, so initSdk and
 * setGameActivity must come first. Callbacks should be registered before the actions that report
 * through them.
 */
package com.meltatec.sdk.open;

import app.analytics.AnalyticsManager;
import app.analytics.ErrorToaster;
import app.reward.CustomerNavigator;
import app.reward.RewardListener;
import app.sdk.net.PlayerInfoDiscardStringCallback;
import app.sdk.net.SdkApiClient;
import app.sdk.net.TranslateCallback;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.admob.IAdmobService;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.firebase.IFirebaseService;
import com.meltatec.omgbase.ironsource.IIronSourceService;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.MAdmobRewardedListBean;
import com.meltatec.sdk.bean.OMOrderBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.bean.MRewardRequestBean;
import com.meltatec.sdk.open.bean.MRewardResultBean;
import com.meltatec.sdk.open.bean.MToutiaoOrderBean;
import com.meltatec.sdk.open.bean.MTransLateResultBean;
import com.meltatec.sdk.open.bean.OMOrderInfo;
import com.meltatec.sdk.open.bean.OMSdkOption;
import com.meltatec.sdk.open.bean.OMUser;
import com.meltatec.sdk.open.callback.MAdCallback;
import com.meltatec.sdk.open.callback.MToutiaoLoginCallback;
import com.meltatec.sdk.open.callback.MTranslateCallback;
import com.meltatec.sdk.open.callback.OMBindAccountCallback;
import com.meltatec.sdk.open.callback.OMChangeAccountCallback;
import com.meltatec.sdk.open.callback.OMExitGameCallback;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.open.callback.OMLoginCallback;
import com.meltatec.sdk.open.callback.OMPayCallback;
import com.meltatec.sdk.open.callback.OMSdkCallbackManager;
import com.meltatec.sdk.open.callback.OMToutiaoPayCallback;
import com.meltatec.sdk.ui.dialog.OMConfimDialog;
import com.meltatec.sdk.ui.login.OMTouTiaoLoginActivity;
import com.meltatec.sdk.ui.pay.OMChoseActivity;
import com.meltatec.sdk.ui.pay.OMToutiaoCreateOrderActivity;
import com.meltatec.sdk.ui.pay.OMToutiaoPayAcvity;
import com.meltatec.sdk.ui.person.OMPersonActivity;
import com.meltatec.sdk.ui.person.OMQuestionActivity;
import com.meltatec.sdk.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * sdk api
 */
public class MeltatecSdKApi {

    /**
     * 初始化Admob广告,需要传入主Activiy,发起广告请求
     * <p>
     * 广告ID可以通过远程配置下发
     * 注意 firebase admob_rewarded_list 远程配置value格式请参照 MAdmobRewardedListBean
     * </p>
     */
    public static void initAdmob() {
        // The main Activity is checked first, so before setGameActivity the method returns without
        // reading remote config or touching the Admob service.
        Activity mainActivity = MeltatecGameSdk.getInstance().getMainActivity();
        if (mainActivity == null) {
            return;
        }
        IAdmobService admobService = OMProvider.getInstance().getAdmobService();
        ArrayList<String> admobIdList = new ArrayList<>();
        IFirebaseService firebaseService = OMProvider.getInstance().getFirebaseService();

        // 1. 远程配置-从Firebase
        if (firebaseService != null) {
            // The remote config string for key "admob_rewarded_list" is parsed as JSON into
            // MAdmobRewardedListBean. An empty or null value skips parsing and leaves the id list
            // empty.
            String admob_rewarded_config = firebaseService.getRemoteConfigByKey("admob_rewarded_list");
            if (!TextUtils.isEmpty(admob_rewarded_config)) {
                Gson gson = new Gson();
                MAdmobRewardedListBean admobRewardedListBean = gson.fromJson(admob_rewarded_config, MAdmobRewardedListBean.class);
                // Only a non-empty ad unit id list is copied in. For example, ids ["a","b"] give
                // admobIdList [a, b], while a missing or empty list leaves admobIdList empty.
                if (admobRewardedListBean != null && admobRewardedListBean.getAdUnitIds() != null && admobRewardedListBean.getAdUnitIds().size() > 0) {
                    admobIdList.clear();
                    admobIdList.addAll(admobRewardedListBean.getAdUnitIds());
                }
            }
        }

        // In debug mode a fixed id goes in at index 0, ahead of any remote ids. Remote [a, b]
        // becomes [fixed, a, b], and with no remote config the list holds only the fixed id.
        if (OMGameConfig.getInstance().isDebug()) {
            admobIdList.add(0, "ca-app-pub-0000000000000000/0000000000");
        }
        // The list is handed over even when empty. Whether Admob is integrated depends only on the
        // provider returning a service; when it returns none, the method only logs.
        if (admobService != null) {
            admobService.initActivity(mainActivity, admobIdList);
        } else {
            OMLog.d("当前应用未集成此功能");
        }
    }


    /**
     * ironSource 初始化
     */

    @Deprecated
    public static void initIronSource() {
        Activity mainActivity = MeltatecGameSdk.getInstance().getMainActivity();
        // Both login and a main Activity are required. Otherwise the method does nothing and
        // reports nothing.
        if (OMGameConfig.getInstance().isLogin()&&mainActivity!=null){
            // The IronSource user id is the user_id of the stored OMUserBean.
            String userId=OMGameConfig.getInstance().getUser().getUser_id();
            IIronSourceService ironSourceService = OMProvider.getInstance().getIronSourceService();
            if(ironSourceService!=null){
                ironSourceService.initIronSource(mainActivity,userId);
            }
        }
    }


    /**
     * 判断是否可以调起激励视频
     *
     * @return true 可以发起广告, 此时请调用
     * 游戏中方法 #MeltatecSdKApi#showRewardVideo#MRewardRequestBean 发起激励视频广告
     * false  广告未加载好
     */
    public static boolean isRewardedVideoAvailable() {
        // Returns false when not logged in or when no Admob service is registered. showRewardVideo
        // makes the same two checks before it tries to show.
        if (OMGameConfig.getInstance().isLogin()) {
            IAdmobService admobService = OMProvider.getInstance().getAdmobService();
            if (admobService != null) {
                return admobService.isRewardVideoAvailable();
            }
        }
        return false;
    }

    /**
     * 公用的log方法
     */
    public static final void logCommon(String eventName) {
        // An empty Bundle is sent, so the event carries only its name.
        AnalyticsManager.getInstance().logEvent(eventName, new Bundle());
    }

    /**
     * 公用的log方法
     *
     * @param eventName 事件名称
     * @param params    事件携带参数
     */
    public static void logCommon(String eventName, Bundle params) {
        AnalyticsManager.getInstance().logEvent(eventName, params);
    }

    /**
     * 公用的log方法
     *
     * @param eventName 事件名称
     * @param params    事件携带参数
     */
    public static void logCommon(String eventName, HashMap<String, String> params) {
        // Entries are copied into a Bundle as strings.
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Pairs whose key or value is null or empty are dropped. For example,
            // {"level":"5","name":""} yields a Bundle holding only level=5.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                bundle.putString(key, value);
            }
        }
        AnalyticsManager.getInstance().logEvent(eventName, bundle);
    }

    /**
     * 公用的log方法
     *
     * @param eventName 事件名称
     * @param params    事件携带参数
     */
    public static void logCommon(String eventName, JSONObject params) {
        Bundle bundle = new Bundle();
        // The try wraps the whole loop, so an exception on one key stops collection. The event is
        // still logged with the keys gathered before it.
        try {
            Iterator<String> iterator = params.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = params.getString(key);
                // As with the HashMap overload, empty keys or values are skipped.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    bundle.putString(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AnalyticsManager.getInstance().logEvent(eventName, bundle);
    }


    /**
     * 翻译API
     */
    public static void translateText(String originalText, String targetLanguage, MTranslateCallback mTranslateCallback) {
        String sourceLanguage = null;
        SdkApiClient instance = SdkApiClient.getInstance();
        // Adapts the network callback to MTranslateCallback. A failure passes only its message to
        // onTransLateFail and drops the int code. A success passes the result bean to
        // onTransLateResult.
        OMHttpResponseCallback<MTransLateResultBean> callback = new OMHttpResponseCallback<MTransLateResultBean>() {
            @Override
            public void onFail(int code, String msg) {
                mTranslateCallback.onTransLateFail(msg);
            }

            @Override
            public void onSuccess(MTransLateResultBean response) {
                mTranslateCallback.onTransLateResult(response);
            }
        };
        HashMap<String, String> dataMap = new HashMap();
        // Request body: the text under "message" and the target language under
        // "target_language_code".
        dataMap.put("message", originalText);
        dataMap.put("target_language_code", targetLanguage);
        if (!TextUtils.isEmpty(sourceLanguage)) {
            dataMap.put("source_language_code", sourceLanguage);
        }
        // The body is signed with commonParams.signParams and posted with the common headers to
        // /sdk/translate/action. TranslateCallback receives the client, the adapter, and the
        // original text and target language.
        instance.httpManager.post("/sdk/translate/action", instance.commonParams.signParams(dataMap), instance.commonParams.getHeaders(), new TranslateCallback(instance, callback, originalText, targetLanguage));
    }

    /**
     * 用于SDK 日志记录
     *
     * @param msg 日志内容
     */
    public static void gameLog(String msg) {
        // Delegates straight to OMLog.gameLog.
        OMLog.gameLog(msg);
    }

    /**
     * 获取appId
     */
    public static String getAppId() {
        return OMGameConfig.getInstance().getAppId();
    }

    /**
     * 获取当用用户信息,未登录为空
     */
    public static OMUser getCurrentUser() {
        if (isLogin()) {
            // The stored OMUserBean is converted to the public OMUser through
            // ErrorToaster.toOMUser. Callers get null while logged out.
            return ErrorToaster.toOMUser(OMGameConfig.getInstance().getUser());
        }
        return null;
    }

    /**
     * 获取MAC地址
     */
    public static String getMacAddress() {
        // Uses the context held by MeltatecGameSdk.
        return AppUtils.getMacAddress(MeltatecGameSdk.getInstance().getContext());
    }


    /**
     * 初始化
     */
    public static void initSdk(Application application) {
        // Uses options from an empty builder, that is, the builder's defaults.
        MeltatecSdKApi.initSdk(application, new OMSdkOption.Builder().build());
    }

    /**
     * 初始化
     *
     * @param application 上下文
     * @param sdkOption   sdk配置
     */
    public static void initSdk(Application application, OMSdkOption sdkOption) {
        // sdkInit runs only when AppUtils reports the main process. In any other process the call
        // only writes a log line.
        if (AppUtils.isAppMainProcess(application)) {
            OMLog.d("主进程调用初始化");
            MeltatecGameSdk.getInstance().sdkInit(application, sdkOption);
        } else {
            OMLog.d("非主进程调用初始化");
        }
    }

    /**
     * 是否登录
     *
     * @return true 已经登录
     */
    public static boolean isLogin() {
        return OMGameConfig.getInstance().isLogin();
    }

    /**
     * 游戏支持切换账号功能
     * 是否支持切换账号功能
     */
    public static boolean isSupportChangeAccount() {
        // Returns true unconditionally; there is no configuration check.
        return true;
    }

    /**
     * 是否集成个人中心页面
     */
    public static boolean isSupportPersonCenter() {
        // Also returns true unconditionally.
        return true;
    }

    /**
     * 支持头条登录
     */
    public static void registerToutiaoLoginCallback(MToutiaoLoginCallback callback) {
        // Each register method only stores the callback in the OMSdkCallbackManager singleton.
        // startToutiaoLogin reports its no-Activity failure there through loginToutiaoFail.
        OMSdkCallbackManager.getInstance().registerToutiaoLoginCallback(callback);
    }

    /**
     * 支持头条支付
     */
    public static void registerToutiaoPayCallback(OMToutiaoPayCallback callback) {
        // startTouTiaoPay and startTouTiaoPayVerify report a missing main Activity through
        // payToutiaoFail on the same manager.
        OMSdkCallbackManager.getInstance().registerToutiaoPayCallback(callback);
    }

    /**
     * 注册 用户登录成功回调,开发者设置用户信息
     */
    public static void registerLoginCallback(OMLoginCallback loginCallback) {
        // Stores the login callback in OMSdkCallbackManager.
        OMSdkCallbackManager.getInstance().registerLoginCallback(loginCallback);
    }

    /**
     * 游戏正常退出,此时需要退出游戏时调用;
     */
    public static void registerExitGameCallback(OMExitGameCallback exitGameCallback) {
        // Stores the exit-game callback in OMSdkCallbackManager.
        OMSdkCallbackManager.getInstance().registerExitGameCallback(exitGameCallback);
    }

    /**
     * 游戏支付完成 回调
     */
    public static void registerPayCallback(OMPayCallback callback) {
        // Stores the pay callback in OMSdkCallbackManager. startPay itself reports nothing when
        // the main Activity is missing.
        OMSdkCallbackManager.getInstance().registerPayCallback(callback);
    }

    /**
     * 切换账号回调,开发者这里必须用来退出游戏账号,并且需要回到欢迎或登录页面;
     */
    public static void registerChangeAccountCallback(OMChangeAccountCallback callback) {
        // Stores the change-account callback in OMSdkCallbackManager.
        OMSdkCallbackManager.getInstance().registerChangeAccountCallback(callback);
    }

    /**
     * 绑定账号回调,需要刷新账号信息
     */
    public static void registerBindAccountCallback(OMBindAccountCallback callback) {
        // Stores the bind-account callback in OMSdkCallbackManager.
        OMSdkCallbackManager.getInstance().registerBindAccountCallback(callback);
    }

    /**
     * 广告回调-注册
     */
    public static void registerAdCallback(MAdCallback callback) {
        // showRewardVideo reports its failures through OMSdkCallbackManager.ononRewardedVideoFail.
        OMSdkCallbackManager.getInstance().registerAdCallback(callback);
    }

    /**
     * 同意权限
     */
    public static void requestPermissionEnd() {
        // Records that the permission step finished.
        OMGameConfig.getInstance().setRequestPermissionEnd(true);
        // Then asks OMProvider to start the services that need permissions, passing the
        // Application held by MeltatecGameSdk and the debug flag.
        OMProvider.getInstance().initNeedPermissionService(MeltatecGameSdk.getInstance().getApplication(),OMGameConfig.getInstance().isDebug());
    }

    /**
     * game Activity
     */
    public static void setGameActivity(Activity activity) {
        // The Activity stored here is the one every UI and ad method reads; until it is set, those
        // methods return early.
        MeltatecGameSdk.getInstance().setMainActivity(activity);
    }

    /**
     * 请求激励视频广告
     */
    public static void showRewardVideo(final MRewardRequestBean rewardBean) {
        // All checks run inside the posted task, so login and ad availability are read when the
        // task runs on the main thread, not when the method is called.
        OMAppExecutors.getInstance().mainThread().execute(() -> {
            if (!OMGameConfig.getInstance().isLogin()) {
                // Not logged in: the failure carries MRewardResultBean.error().
                OMSdkCallbackManager.getInstance().ononRewardedVideoFail(rewardBean, MRewardResultBean.error());
                return;
            }
            IAdmobService admobService = OMProvider.getInstance().getAdmobService();
            if (admobService != null) {
                if (admobService.isRewardVideoAvailable()) {
                    // Shows only when an ad is loaded, with a RewardListener built from the
                    // request bean.
                    admobService.showRewardVideo(new RewardListener(rewardBean));
                } else {
                    OMLog.d("激励视频广告尚未准备好");
                    // No ad loaded yet: the failure carries MRewardResultBean.unAvailable().
                    OMSdkCallbackManager.getInstance().ononRewardedVideoFail(rewardBean, MRewardResultBean.unAvailable());
                }
            } else {
                // No Admob service: the failure carries error() with an integration message.
                OMSdkCallbackManager.getInstance().ononRewardedVideoFail(rewardBean, MRewardResultBean.error("Admob 服务未注册，请完成集成Admob 插件"));
            }
        });
    }


    /**
     * 开始切换账号
     */
    public static void startChangeAccount() {
        // Unlike startLogin, this is not posted to the main-thread executor; it runs on the
        // calling thread.
        OMUserBean currentUser = OMGameConfig.getInstance().getUser();
        Activity mainActivity = MeltatecGameSdk.getInstance().getMainActivity();
        if (mainActivity == null) {
            OMLog.e("当前主Activity为空,无法切换账号");
            return;
        }
        // A guest user (isYk) gets a confirm dialog instead of the login page. Confirm opens the
        // account bind page, cancel does nothing, so a guest never reaches openLogin from here. A
        // null user takes the login branch.
        if (currentUser != null && currentUser.isYk()) {
            OMLog.d("当前用户类型为游客");
            ErrorToaster.showConfirmDialogWithCallback(mainActivity, mainActivity.getString(R.string.m_confirm_title),
                    mainActivity.getString(R.string.m_pay_unbind_tip), mainActivity.getString(R.string.m_pay_unbind_tip_ok),
                    mainActivity.getString(R.string.m_pay_unbind_tip_cancel), new OMConfimDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            OMLog.d("提示绑定信息，点击立即绑定，打开绑定页面");
                            CustomerNavigator.openAccountBind(mainActivity);
                        }
                    }, new OMConfimDialog.CancelListener() {
                        @Override
                        public void onCancle() {

                        }
                    });
        } else {
            OMLog.e("开始切换账号");
            // Passes true here, while startLogin passes false for the same openLogin call.
            CustomerNavigator.openLogin(mainActivity, true);
        }
    }


    /**
     * 开发者主动拉起登录页面
     */
    public static void startLogin() {
        // Posted to the main thread, where the Activity lookup also happens.
        OMAppExecutors.getInstance().mainThread().execute(() -> {
            Activity mainActivity = MeltatecGameSdk.getInstance().getMainActivity();
            if (mainActivity == null) {
                OMLog.e("当前主Activity为空,无法登录");
                return;
            }
            OMLog.e("当前未登录，开始登录");
            // Opens the login page with flag false, in contrast to the true passed by
            // startChangeAccount.
            CustomerNavigator.openLogin(mainActivity, false);
        });
    }


    /**
     * 游戏支付
     */
    public static void startPay(final OMOrderInfo order) {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                OMLog.d("打开支付选择页面,开始支付");
                // With no main Activity the pay flow stops after a log line. No pay callback is
                // fired, unlike the Toutiao variants.
                Activity mainActivity = MeltatecGameSdk.getInstance().getMainActivity();
                if (mainActivity == null) {
                    OMLog.d("当前主Activity is null,无法开始支付");
                    return;
                }
                // The public OMOrderInfo is converted by ErrorToaster.toOrderBean and sent to
                // OMChoseActivity under the extra key "order".
                OMOrderBean orderBean = ErrorToaster.toOrderBean(order);
                OMLog.d("发起选择支付");
                Intent intent = new Intent(mainActivity, OMChoseActivity.class);
                intent.putExtra("order", orderBean);
                mainActivity.startActivity(intent);
                // The fade pair is applied right after startActivity so that it affects this
                // launch, as Android requires.
                mainActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    /**
     * 头条sdk支付方式
     * 开发者主动拉起头条支付
     */
    public static void startTouTiaoPay(final OMOrderInfo order) {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                OMLog.d("头条开始下单");
                Activity mainActivity = MeltatecGameSdk.getInstance().getMainActivity();
                if (mainActivity == null) {
                    OMLog.d("当前主Activity is null,无法开始支付");
                    // A missing main Activity becomes payToutiaoFail with code 400.
                    OMSdkCallbackManager.getInstance().payToutiaoFail(400, "未知错误");
                    return;
                }
                OMOrderBean orderBean = ErrorToaster.toOrderBean(order);
                OMLog.d("发起头条支付下单");
                // Uses the same "order" extra as startPay but targets
                // OMToutiaoCreateOrderActivity.
                Intent intent = new Intent(mainActivity, OMToutiaoCreateOrderActivity.class);
                intent.putExtra("order", orderBean);
                mainActivity.startActivity(intent);
                mainActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    /**
     * 头条sdk支付方式
     * 头条订单验证,当头条支付走sdk时,需要验证
     */
    public static void startTouTiaoPayVerify(MToutiaoOrderBean orderBean) {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                OMLog.d("头条订单验证");
                Activity mainActivity = MeltatecGameSdk.getInstance().getMainActivity();
                if (mainActivity == null) {
                    OMLog.d("当前主Activity is null,无法开始支付");
                    // The same code 400 failure as startTouTiaoPay when no main Activity is set.
                    OMSdkCallbackManager.getInstance().payToutiaoFail(400, "未知错误");
                    return;
                }
                OMLog.d("发起头条支付验证");
                Intent intent = new Intent(mainActivity, OMToutiaoPayAcvity.class);
                // The MToutiaoOrderBean goes unconverted under the extra key "toutiaoOrder".
                intent.putExtra("toutiaoOrder", orderBean);
                mainActivity.startActivity(intent);
                mainActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

    }

    /**
     * 头条sdk登录方式
     * 开发者主动拉起头条登录页面
     */
    public static void startToutiaoLogin(String toutiaoToken) {
        OMAppExecutors.getInstance().mainThread().execute(() -> {
            Activity mainActivity = MeltatecGameSdk.getInstance().getMainActivity();
            if (mainActivity == null) {
                OMLog.e("当前主Activity为空,无法登录");
                // Login failure with code 400 when no main Activity is set.
                OMSdkCallbackManager.getInstance().loginToutiaoFail(400, "未知错误");
                return;
            }
            OMLog.e("当前开始头条登录");
            Intent intent = new Intent(mainActivity, OMTouTiaoLoginActivity.class);
            // The token is passed unchanged under the extra key "toutiaoToken".
            intent.putExtra("toutiaoToken", toutiaoToken);
            mainActivity.startActivity(intent);
            mainActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });
    }

    /**
     * 获取客服api,用于跳转至客服页面展示
     */
    public static void startFeedback() {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                OMLog.d("打开个人中心");
                Activity mainActivity = MeltatecGameSdk.getInstance().getMainActivity();
                // With no main Activity the task returns silently; no callback is fired.
                if (mainActivity == null) {
                    return;
                }
                // Opens OMQuestionActivity with no extras.
                Intent intent = new Intent(mainActivity, OMQuestionActivity.class);
                mainActivity.startActivity(intent);
                mainActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    /**
     * 开发者主动拉起个人中心页面
     */
    public static void startPersonCenter() {
        // The log line is written on the calling thread before the task is posted; the Activity
        // lookup happens later on the main thread.
        OMLog.d("打开个人中心");
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                Activity mainActivity = MeltatecGameSdk.getInstance().getMainActivity();
                if (mainActivity == null) {
                    return;
                }
                // Opens OMPersonActivity with no extras; as in startFeedback, a missing main
                // Activity is ignored.
                Intent intent = new Intent(mainActivity, OMPersonActivity.class);
                mainActivity.startActivity(intent);
                mainActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }


    /**
     * 开发者上报用户角色信息开始
     *
     * @param serverId     必傳 服务器ID
     * @param playerId     必傳 角色ID
     * @param playerLevel  必傳 角色等级
     * @param playerVip    pvp 傳0 非pvp 傳 -1
     * @param playerName   必傳 角色名稱
     */
    public static void uploadUserInfo(String serverId, String playerId, String playerLevel, String playerVip, String playerName) {
        // Runs on the networkIO executor, so the request is built and sent off the caller's
        // thread. The caller gets no result back.
        OMAppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                SdkApiClient instance = SdkApiClient.getInstance();
                HashMap<String, String> dataMap = new HashMap();
                // All five values are sent as strings under these keys; per the parameter docs,
                // playerVip carries 0 or -1.
                dataMap.put("server_id", serverId);
                dataMap.put("player_id", playerId);
                dataMap.put("player_level", playerLevel);
                dataMap.put("player_vip", playerVip);
                dataMap.put("player_name", playerName);
                // The map is signed, sent with the common headers to /sdk/auth/player/report_info,
                // and its response handed to PlayerInfoDiscardStringCallback.
                instance.request("/sdk/auth/player/report_info", instance.commonParams.signParams(dataMap), instance.commonParams.getHeaders(), new PlayerInfoDiscardStringCallback(instance));
            }
        });
    }

}
