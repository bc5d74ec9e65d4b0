/*
 * Bridges the app's HIO interface to the shared HIO manager. init reads the app id and token from
 * string resources, gives the manager an OAID helper, queues an init task on its handler and then
 * marks itself ready. The login and pay methods put only the non-empty ids in a map and queue an
 * event task on that same handler. Calls made before a successful init are logged and dropped.
 */
package com.meltatec.omghio;

import app.core.HioEventTask;
import app.core.HioInitTask;
import app.core.HioManager;
import app.storage.SdkLog;

import android.content.Context;
import android.text.TextUtils;

import com.meltatec.omgbase.hio.IHioService;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omghio.oaid.HOaidSupport;

import java.util.HashMap;
import java.util.Map;

public class HioServiceImpl implements IHioService {
    /**
     * Set once the init task has been queued, not when it has run; an empty resource leaves it
     * false, so init can be retried.
     */
    public boolean isInit = false;

    @Override
    public void init(Context context, boolean debug) {
        //防止多次初始化
        if (isInit) {
            return;
        }
        String hioAppId = context.getString(R.string.m_hio_appid);
        String hioToken = context.getString(R.string.m_hio_token);
        //防止取到空值
        if (TextUtils.isEmpty(hioAppId) || TextUtils.isEmpty(hioToken)) {
            OMLog.e("当前HIO参数配置有误");
            return;
        }
        SdkLog.enabled = debug;
        HioManager manager = HioManager.getInstance();
        HOaidSupport support = new HOaidSupport(context);
        SdkLog.debug("appid：" + hioAppId + "  token：***");
        // Assigned before the init task is posted, so the helper is already on the manager when
        // that task runs.
        manager.oaidSupport = support;
        //初始化任务交给HIO的handler执行
        manager.mainHandler.post(new HioInitTask(context, hioAppId, hioToken));
        OMLog.e("Hio 初始化完成");
        isInit = true;
    }

    @Override
    public void onLoginEvent(String userId, String serverId) {
        if (!isInit) {
            OMLog.d("HIO 未初始化");
            return;
        }

        HashMap<String, String> params = new HashMap<>();

        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }

        if (!TextUtils.isEmpty(serverId)) {
            params.put("server_id", serverId);
        }

        HioManager.getInstance().mainHandler.post(new HioEventTask("USER_LOGIN", params));
        OMLog.d("HIO 登录事件添加成功");
    }

    @Override
    public void onPayEvent(String userId, String serverId, String orderNo, String payAmount) {
        if (!isInit) {
            OMLog.d("HIO 未初始化");
            return;
        }

        HashMap<String, String> params = new HashMap<>();

        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }

        if (!TextUtils.isEmpty(serverId)) {
            params.put("server_id", serverId);
        }

        //订单号或金额为空，直接返回
        if (TextUtils.isEmpty(orderNo) || TextUtils.isEmpty(payAmount)) {
            OMLog.d("HIO 参数缺失");
            return;
        }

        params.put("order_no", orderNo);
        params.put("pay_amount", payAmount);
        HioManager.getInstance().mainHandler.post(new HioEventTask("USER_PAY", params));

        OMLog.d("HIO 购买事件添加成功");
    }

}
