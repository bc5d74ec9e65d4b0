/*
 * A process-wide singleton that joins four sources: the game's config from assets, the options
 * from initSdk, device details, and values kept in SharedPreferences. init must run first, because
 * until then context and preferences are null. Before init, most device and preference methods
 * throw NullPointerException, config getters read an empty OMSdkConfigBean, and option getters
 * fall back to defaults. Runtime overrides for the judge URL and the anti-addiction switch take
 * priority over the file until the next init clears them.
 */
package com.meltatec.sdk.config;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.bean.CustomerBean;
import com.meltatec.sdk.bean.OMSdkConfigBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.open.bean.MLoginUIType;
import com.meltatec.sdk.open.bean.OMSdkOption;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;
import java.util.UUID;

/**
 * The game's SDK config (the JSON file CONFIG_FILE in the game's assets, with OMSdkConfigBean's keys), the
 * options the game passed to initSdk, the device's details and the SDK's stored state.
 */
public class OMGameConfig {

    /**
     * Read from the app's assets during init; failures to open or parse it are logged and not
     * rethrown.
     */
    public static final String CONFIG_FILE = "omgsdk_config.json";
    private static final String PREFERENCE = "MELTATEC_SDK_PREFERENCE";

    /**
     * Created eagerly when the class loads, so getInstance never returns null, but the fields stay
     * empty until init.
     */
    private static final OMGameConfig instance = new OMGameConfig();

    private Context context;
    private OMSdkOption option;
    /**
     * Starts as an empty bean, so config getters called before init do not hit null.
     */
    private OMSdkConfigBean config = new OMSdkConfigBean();
    private SharedPreferences preferences;
    private OMUserBean user;
    /**
     * Becomes true only through setUser with a user or setLogin(true); init does not touch it, so
     * a restored user starts logged out.
     */
    private boolean login;
    /**
     * Boxed so that null can mean "not set at runtime", which lets isAutiAddiction fall back to
     * the file's status.
     */
    private Boolean autiAddiction;
    /**
     * Runtime override of the file's judge URL; null means the file's value is used.
     */
    private String judgeUrl;

    public static OMGameConfig getInstance() {
        return instance;
    }

    /**
     * Keeps the application context so the singleton holds no activity. Clears both runtime
     * overrides, reopens the preferences, restores the stored user, then reads the asset config.
     * Calling it again re-reads everything except the login flag.
     */
    public void init(Context context, OMSdkOption option) {
        this.context = context.getApplicationContext();
        this.option = option;
        autiAddiction = null;
        judgeUrl = null;
        preferences = this.context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        String storedUser = preferences.getString("user", null);
        // No stored user gives null; otherwise Gson rebuilds the OMUserBean from the JSON that
        // setUser wrote.
        user = storedUser == null ? null : new Gson().fromJson(storedUser, OMUserBean.class);
        // try-with-resources closes the asset stream even when parsing fails.
        try (Reader reader = new InputStreamReader(this.context.getAssets().open(CONFIG_FILE), "UTF-8")) {
            config = new Gson().fromJson(reader, OMSdkConfigBean.class);
            config.init();
        } catch (Exception e) {
            // The error is swallowed, so a bad or missing file leaves the SDK running on whatever
            // config holds.
            OMLog.d("读取SDK配置失败 " + CONFIG_FILE + ": " + e);
        }
    }

    // The game's SDK config

    public String getAppId() {
        return config.getAppId();
    }

    public String getAppSecret() {
        return config.getSecret();
    }

    public String getGameId() {
        return String.valueOf(config.getGameId());
    }

    public String getHttpToken() {
        return config.getHttpToken();
    }

    public String getSdkHost() {
        return config.getSdkHost();
    }

    public String getJudgeUrl() {
        // The runtime value wins: after setJudgeUrl("x") this returns "x" until the next init
        // resets the override to null.
        return judgeUrl != null ? judgeUrl : config.getJudgeUrl();
    }

    public void setJudgeUrl(String judgeUrl) {
        this.judgeUrl = judgeUrl;
    }

    public List<CustomerBean> getCustomerList() {
        return config.getCustomerList();
    }

    public String getGoogleClientId() {
        return config.getGoogleClientId();
    }

    public String getTwitterKey() {
        return config.getTwitterKey();
    }

    public String getTwitterSecret() {
        return config.getTwitterSecret();
    }

    public String getLineChannelId() {
        return config.getLineChannelId();
    }

    public String getWxAppId() {
        return config.getWxAppId();
    }

    public String getAliyunSecret() {
        return config.getAliyunPhoneLoginSecret();
    }

    public boolean isFacebookLogin() {
        return config.isFacebookLogin();
    }

    public boolean isGoogleLogin() {
        return config.isGoogleLogin();
    }

    public boolean isLineLogin() {
        return config.isLineLogin();
    }

    public boolean isTwitterLogin() {
        return config.isTwitterLogin();
    }

    public boolean isWxLogin() {
        return config.isWxLogin();
    }

    public boolean isPhoneLogin() {
        return config.isAliyunPhoneLogin();
    }

    public boolean isYKLogin() {
        return config.isYKLogin();
    }

    public boolean isAccountLogin() {
        return config.isAccountLogin();
    }

    /** The "device_id" entry of the config's third list, which OMSdkConfigBean.init has no field for. */
    public boolean isDeviceLogin() {
        // Walks the list and returns the status of the first device_id entry; later duplicates are
        // ignored, and a missing list or entry gives false.
        if (config.getThird() != null) {
            for (OMSdkConfigBean.ThirdBean bean : config.getThird()) {
                if ("device_id".equals(bean.getType())) {
                    return bean.isStatus();
                }
            }
        }
        return false;
    }

    public boolean isAutiAddiction() {
        // Once set, the runtime flag wins; otherwise only a file status of exactly 1 turns it on,
        // so 0 or 2 both read as off.
        return autiAddiction != null ? autiAddiction : config.getAutiAddictionStatus() == 1;
    }

    public void setIsAutiAddiction(boolean autiAddiction) {
        this.autiAddiction = autiAddiction;
    }

    // The options the game passed to initSdk

    public boolean isDebug() {
        // option stays null until init, so each option getter has a fallback of false, DEFAULT or
        // null.
        return option != null && option.isDebug();
    }

    public MLoginUIType getLoginUIType() {
        return option != null ? option.getLoginUIType() : MLoginUIType.DEFAULT;
    }

    public boolean isVerifyUserBeforeLogin() {
        return option != null && option.isVerifyUserBeforeLogin();
    }

    public boolean needPermission() {
        return option != null && option.needPermission();
    }

    public String[] getNeedPermission() {
        return option != null ? option.getNeedPermission() : null;
    }

    // The SDK's stored state

    /** The stored user; the screens change its status fields in place. */
    public OMUserBean getUser() {
        // Returns the same object on every call, so edits made through it are seen by later
        // callers, but they reach preferences only when setUser runs again.
        return user;
    }

    /** Stores the logged-in user, or clears it with null; either way the login state follows. */
    public void setUser(OMUserBean user) {
        this.user = user;
        // apply returns before the disk write happens; putString with null removes the key, so the
        // next init restores no user.
        preferences.edit().putString("user", user == null ? null : new Gson().toJson(user)).apply();
        // Login follows the user here, but setLogin can still change the flag on its own
        // afterwards.
        login = user != null;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getRealName() {
        return preferences.getString("real_name", "");
    }

    public void setRealName(String realName) {
        preferences.edit().putString("real_name", realName).apply();
    }

    public String getRealCard() {
        return preferences.getString("real_card", "");
    }

    public void setRealCard(String realCard) {
        preferences.edit().putString("real_card", realCard).apply();
    }

    public long getFirstLoginTime() {
        return preferences.getLong("first_login_time", 0L);
    }

    public void setFirstLoginTime(long time) {
        preferences.edit().putLong("first_login_time", time).apply();
    }

    public long getYkTipLastTime() {
        return preferences.getLong("yk_tip_last_time", 0L);
    }

    public void setYkTipLastTime(long time) {
        preferences.edit().putLong("yk_tip_last_time", time).apply();
    }

    public int getYkTipTime() {
        return preferences.getInt("yk_tip_time", 0);
    }

    public void setYkTipTime(int times) {
        preferences.edit().putInt("yk_tip_time", times).apply();
    }

    public long getRecordTimeRequest() {
        return preferences.getLong("record_time_request", 0L);
    }

    public void setRecordTimeRequest(long time) {
        preferences.edit().putLong("record_time_request", time).apply();
    }

    public long getLastRecordRequestTime() {
        return preferences.getLong("last_record_request_time", 0L);
    }

    public void setLastRecordRequestTime(long time) {
        preferences.edit().putLong("last_record_request_time", time).apply();
    }

    public boolean isUserDebug() {
        // Unlike the other preference reads, this one checks preferences for null, so it answers
        // false before init instead of throwing.
        return preferences != null && preferences.getBoolean("user_debug", false);
    }

    public void setUserDebug(boolean userDebug) {
        preferences.edit().putBoolean("user_debug", userDebug).apply();
    }

    public boolean isUserH5Pay() {
        return preferences.getBoolean("user_h5_pay", false);
    }

    public void setUserH5Pay(boolean userH5Pay) {
        preferences.edit().putBoolean("user_h5_pay", userH5Pay).apply();
    }

    public void setFirstLaunch(boolean firstLaunch) {
        preferences.edit().putBoolean("first_launch", firstLaunch).apply();
    }

    public boolean isRequestPermissionEnd() {
        return preferences.getBoolean("request_permission_end", false);
    }

    public void setRequestPermissionEnd(boolean end) {
        preferences.edit().putBoolean("request_permission_end", end).apply();
    }

    // The device

    public String getUniqueID() {
        // Uses ANDROID_ID when the system provides one; only when that is empty does it fall back
        // to a random UUID that is stored once and reused.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = preferences.getString("unique_id", null);
            // The UUID is written on first use, so later calls and restarts return the same id
            // until app data is cleared.
            if (id == null) {
                id = UUID.randomUUID().toString();
                preferences.edit().putString("unique_id", id).apply();
            }
        }
        return id;
    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public String getDeviceSaleName() {
        return Build.MODEL;
    }

    public String getDeviceResolution() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width first, taken from the current display metrics, e.g. "1080x2400".
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /** Total memory in MB. */
    public String getDeviceMemory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // totalMem is in bytes and is divided by 1024*1024 with integer division, e.g.
        // 8,589,934,592 bytes gives "8192".
        return String.valueOf(info.totalMem / (1024 * 1024));
    }

    public String getDeviceNetType() {
        // No active network, or one that is not connected, reports "none"; any connected type
        // other than Wi-Fi counts as "mobile".
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public String getAbi() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public String getNetworkOperator() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : manager.getNetworkOperatorName();
    }
}
