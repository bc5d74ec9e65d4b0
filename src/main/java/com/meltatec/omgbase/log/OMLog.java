/*
 * Static front for the logging library that SDK code calls without holding an instance. init picks
 * the printer: debug builds write to logcat, and other builds send lines to MLogRemotePrinter,
 * which feeds MLogMessageQueue. Until init finishes, most calls drop their message silently. The
 * two d overloads that take a message and gameLog fall back to android.util.Log instead.
 * isRemoteLog is read on every remote print, so setIsRemoteLog takes effect at once without
 * another init.
 */
package com.meltatec.omgbase.log;

import android.content.Context;
import android.util.Log;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.AndroidPrinter;

/**
 * 日志工具
 */
public class OMLog {

    public static boolean isLocalLog;

    public static boolean isInit = false;

    public static boolean isRemoteLog = false;

    public static String SDKLOGTAG = "MSDKSdk";

    public static String GAMELOGTAG = "MGameSdk";

    public static void init(Context context, boolean isDebug, boolean isRemoteLog) {
        // Cleared first, so calls made while the library is re-initialised take the
        // not-initialised path.
        isInit = false;
        isLocalLog = isDebug;
        OMLog.isRemoteLog = isRemoteLog;
        LogConfiguration config = null;
        // Both branches build the same configuration (all levels, SDKLOGTAG) and differ only in
        // the printer.
        if (isDebug) {
            config = new LogConfiguration.Builder()
                    .logLevel(LogLevel.ALL)             // 指定日志级别，低于该级别的日志将不会被打印
                    .tag(SDKLOGTAG)                                         // 指定 TAG
                    .build();

            XLog.init(config, new AndroidPrinter());
        } else {
            config = new LogConfiguration.Builder()
                    .logLevel(LogLevel.ALL)             // 指定日志级别，低于该级别的日志将不会被打印
                    .tag(SDKLOGTAG)                                         // 指定 TAG
                    .build();
            // In release mode, a d call with remote logging off is dropped, while an e call is
            // still queued because the printer always lets ERROR through.
            XLog.init(config, new MLogRemotePrinter());
        }
        isInit = true;
    }

    public static void json(String json) {
        // Calls before init are discarded with no fallback output.
        if (!isInit) {
            //XLog not init fail !!!
            return;
        }
        XLog.json(json);
    }

    public static void xml(String xml) {
        if (!isInit) {
            //XLog not init fail !!!
            return;
        }
        XLog.xml(xml);
    }

    public static void i(String message) {
        if (!isInit) {
            //XLog not init fail !!!
            return;
        }
        XLog.i(message);
    }

    public static void d(String message) {
        // Unlike the other methods, this one still reaches logcat before init, under SDKLOGTAG.
        if (!isInit) {

            Log.d(SDKLOGTAG, message);
            return;
        }
        XLog.d(message);
    }

    public static void d(String tag, String message) {
        if (!isInit) {
            Log.d(tag, message);
            return;
        }
        XLog.tag(tag).d(message);
    }

    public static void e(String message) {
        if (!isInit) {
            //XLog not init fail !!!
            return;
        }
        XLog.e(message);
    }

    public static void e(String tag, String message) {
        if (!isInit) {
            //XLog not init fail !!!
            return;
        }
        XLog.tag(tag).e(message);
    }

    public static void i(String tag, Throwable e) {
        if (!isInit) {
            //XLog not init fail !!!
            return;
        }
        XLog.i(tag, e);
    }

    public static void d(String tag, Throwable e) {
        if (!isInit) {
            //XLog not init fail !!!
            return;
        }
        XLog.d(tag, e);
    }

    public static void e(String tag, Throwable e) {
        if (!isInit) {
            //XLog not init fail !!!
            return;
        }
        XLog.e(tag, e);
    }

    /**
     * True if either local or remote logging is on.
     */
    public static boolean isLog() {
        return isLocalLog || isRemoteLog;
    }

    /**
     * Only changes what MLogRemotePrinter lets through, and has no effect while the debug
     * AndroidPrinter is in use.
     */
    public static void setIsRemoteLog(boolean isRemoteLog) {
        OMLog.isRemoteLog = isRemoteLog;
    }

    public static boolean isRemoteLog() {
        return isRemoteLog;
    }

    /**
     * Game-side messages use GAMELOGTAG once the library is initialised, but fall back to
     * SDKLOGTAG before init.
     */
    public static void gameLog(String message) {
        if (!isInit) {
            Log.d(SDKLOGTAG, message);
            return;
        }
        XLog.tag(GAMELOGTAG).d(message);
    }
}
