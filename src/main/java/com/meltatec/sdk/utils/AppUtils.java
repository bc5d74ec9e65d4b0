/*
 * Stateless static helpers that read device, app and process facts from Android system services
 * and Build fields, each returning a plain string or boolean. Most of them catch lookup failures
 * and fall back to an empty string rather than throwing. The MD5 helper delegates to ApiParams.
 */
package com.meltatec.sdk.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.sdk.net.ApiParams;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AppUtils {

    /**
     * 系统在无权限或Android 6.0以上时返回的占位MAC
     */
    private static final String DEFAULT_MAC = "02:00:00:00:00:00";

    /**
     * Package probed by getFacebookPageURL to learn whether the Facebook app is installed.
     */
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    /**
     * 当前语言：应用配置的首选Locale的语言标签，如 zh-CN、en-US
     */
    public static String getLanguageId(Context context) {
        Locale locale;
        // getLocales exists from API 24; older versions only have the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        // Falls back to the JVM default when the configuration gives no locale.
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale.toLanguageTag();
    }

    /**
     * 应用版本名，取不到返回""
     */
    public static String getAppVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package details; only versionName is read.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A manifest without a version name yields null, which is turned into an empty string
            // here.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 当前时区ID，如 Asia/Shanghai
     */
    public static String getCurrentTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * 手机型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 系统版本号，如 11
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 屏幕真实分辨率（含导航栏），格式 宽x高
     */
    public static String getRealScreenRelatedInformation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null) {
            // getRealMetrics includes areas taken by system bars. A 1080 by 2400 panel therefore
            // reports 1080x2400 even while a navigation bar is shown.
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            // Without a WindowManager, the resource metrics may report less than the full panel.
            metrics = context.getResources().getDisplayMetrics();
        }
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * 启动页（LAUNCHER）Activity的完整类名，没有返回""
     */
    public static String getMainActivityName(Context context) {
        // Null when the package has no launcher activity, which ends in the empty string below.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            ComponentName component = intent.getComponent();
            if (component != null) {
                return component.getClassName();
            }
        }
        return "";
    }

    /**
     * WLAN的MAC地址，取不到返回""
     */
    public static String getMacAddress(Context context) {
        String mac = null;
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null) {
                    mac = info.getMacAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty or placeholder value means the Wi-Fi API hid the address, so the wlan0 network
        // interface is read instead.
        if (TextUtils.isEmpty(mac) || DEFAULT_MAC.equals(mac)) {
            mac = getMacFromInterface("wlan0");
        }
        return mac == null ? "" : mac;
    }

    private static String getMacFromInterface(String name) {
        try {
            // Any exception while listing interfaces is caught below and gives null.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (!name.equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] bytes = networkInterface.getHardwareAddress();
                // An interface matched by name but without a hardware address ends the search with
                // null; no other interface is tried.
                if (bytes == null || bytes.length == 0) {
                    return null;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Masking with 0xFF turns negative bytes into 0 to 255, so each byte becomes
                    // two lowercase hex digits: bytes 0x0A and (byte) 0xF3 give 0a:f3.
                    sb.append(String.format("%02x", b & 0xFF));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 当前进程是否为应用主进程（进程名等于包名）。进程名取不到时按主进程处理
     */
    public static boolean isAppMainProcess(Application application) {
        String processName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Application.getProcessName exists from API 28; older versions go straight to the
            // ActivityManager lookup.
            processName = Application.getProcessName();
        }
        if (TextUtils.isEmpty(processName)) {
            ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
            // The entry whose pid equals this process's pid supplies the name.
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == pid) {
                        processName = process.processName;
                        break;
                    }
                }
            }
        }
        // If neither lookup gave a name, the answer is true, so main-process work still runs.
        if (TextUtils.isEmpty(processName)) {
            return true;
        }
        // A secondary process, named like the package plus a colon suffix, differs from the
        // package name and yields false.
        return application.getPackageName().equals(processName);
    }

    /**
     * Facebook主页链接：装了Facebook应用时用 fb://facewebmodal/f?href= 在应用内打开，否则直接用网页链接
     */
    public static String getFacebookPageURL(Context context, String pageUrl) {
        try {
            // Only the throw matters here: getPackageInfo raises NameNotFoundException when the
            // app is absent, which selects the plain link.
            context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
            // Uri.encode escapes the page link so that it survives whole as the href query value.
            return "fb://facewebmodal/f?href=" + Uri.encode(pageUrl);
        } catch (PackageManager.NameNotFoundException e) {
            return pageUrl;
        }
    }

    /**
     * 32位小写MD5，出错返回""
     */
    public static String md5(String text) {
        return ApiParams.md5Hex(text);
    }
}
