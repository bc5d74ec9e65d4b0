/*
 * Checks OAID support through the helper. The returned flag comes from getDeviceIds, while the id
 * itself reaches the callback, which queues an OaidTask on the HIO handler only when the id is
 * non-empty.
 */
package com.meltatec.omghio.oaid;

import app.core.HioManager;
import app.core.OaidTask;

import android.content.Context;
import android.text.TextUtils;

import com.meltatec.omgbase.log.OMLog;

public class AppUtils {

    /**
     * 获取支持oaid
     */
    public static boolean getOaid(Context context) {
        HIOMiitHelper hioMiitHelper = new HIOMiitHelper(new HIOMiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(String oaid) {
                OMLog.d("当前设备支持OAID:" + oaid);
                if (!TextUtils.isEmpty(oaid)) {
                    OMLog.d("当前设备支持OAID id:" + oaid);
                    HioManager.getInstance().mainHandler.post(new OaidTask(context, oaid));
                }
            }
        });
        boolean isSupport = hioMiitHelper.getDeviceIds(context);
        OMLog.d("获取当前设备是否支持OAID:" + isSupport);
        return isSupport;
    }
}
