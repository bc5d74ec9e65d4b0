/*
 * Forwards push setup and registration-id lookup straight to JPushInterface; init applies the
 * debug flag before initializing with the application context.
 */
package com.meltatec.omgjiguang;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.meltatec.omgbase.jiguang.IJiguangService;

/**
 * @description: 极光服务
 */
public class JiguangServiceImpl implements IJiguangService {
    /**
     * 调用次方法获取token
     */
    @Override
    public String getPushToken(Context context) {
        return JPushInterface.getRegistrationID(context);
    }

    @Override
    public void init(Application application, boolean debug) {
        JPushInterface.setDebugMode(debug);
        JPushInterface.init(application.getApplicationContext());
    }
}
